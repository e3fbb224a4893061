/*
 * BaseResult whose payload is a plain List of String values.
 */
package com.jalsalia.vswxk.main.model.reponse;

import com.synerel.sdk.api.BaseResult;

import java.util.List;

public class BankCardBankListResult extends BaseResult<List<String>> {
}
