/*
 * Singleton for the name-verification flow. One call fetches the OCR signature with no parameters,
 * and the other posts the caller's ID-card parameters.
 */
package com.jalsalia.vswxk.main.ui.repository;

import com.jalsalia.vswxk.base.net.NetCenter;

import java.util.TreeMap;

import kotlin.coroutines.Continuation;

public final class IdentityVerifyRepository {
    public static final IdentityVerifyRepository INSTANCE = new IdentityVerifyRepository();

    private IdentityVerifyRepository() { }

    public final Object fetchOcrTxSign(Continuation continuation) {
        OcrService service = NetCenter.getMRetrofit().create(OcrService.class);
        return service.getOcrInfo("https://api.mall.example/vsp/personal/nameAuth/queryOcrTxSign", continuation);
    }

    /**
     * The caller's TreeMap is passed on as given, with its entries in ascending key order.
     */
    public final Object verifyIdCard(TreeMap requestParams, Continuation continuation) {
        OcrService service = NetCenter.getMRetrofit().create(OcrService.class);
        return service.verifyOcr("https://api.mall.example/vsp/personal/nameAuth/idCardVerify", requestParams, continuation);
    }
}
