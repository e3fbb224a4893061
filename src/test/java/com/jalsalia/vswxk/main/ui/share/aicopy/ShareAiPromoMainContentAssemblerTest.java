package com.jalsalia.vswxk.main.ui.share.aicopy;

import com.jalsalia.vswxk.main.model.entity.SmartRecommend;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The share text a user edits is read back into its parts, so a cleared price line leaves the later parts as typed. */
public class ShareAiPromoMainContentAssemblerTest {
    @Test
    public void clearingThePriceLineKeepsTheLaterPartsAndTheirSwitches() {
        SmartRecommend recommend = new SmartRecommend();
        recommend.shareTitle = "Oak Desk Lamp";
        recommend.recommendDoc = "Warm light for late reading.";
        recommend.priceText = "Now 99";
        recommend.moreDiscount = "More deals: https://m.example/sale";
        ShareAiPromoMainContentAssembler assembler = new ShareAiPromoMainContentAssembler();
        assembler.resetFrom(recommend, "https://m.example/g1", true, true, null);
        String edited = assembler.buildDisplayText().replace("Now 99\n", "");

        assertEquals(List.of(), assembler.syncFromUserEdit(edited));
        assertEquals(edited, assembler.buildDisplayText());
    }
}
