package com.jalsalia.vswxk.main.ui.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity;
import com.jalsalia.vswxk.main.ui.adapt.GoodsShareMaterialAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.res3.SessionUtils;
import app.session.SignedIn;
import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The goods share route (as the share buttons build it) opens the share panel for the goods, which shows the
 * commission the server names and the image-and-text, mini-program and link tabs.
 */
@RunWith(StandInRunner.class)
public class ShareGoodsActivityTest {
    @Before
    public void logIn() {
        SignedIn.user();
    }

    @After
    public void close() {
        Screens.closeAll();
        SessionUtils.setRemembered(false);
    }

    private Activity openPanel() throws ClassNotFoundException, InterruptedException {
        Activity panel = Screens.route("wxkrouter://shopping/product_share?productId=6918&adCode=ad-1");
        assertEquals(ShareGoodsActivity.class, panel.getClass());
        return panel;
    }

    @Test
    @StandInData("share-goods")
    public void routeOpensThePanelWithTheGoodsCommissionAndTabs() throws Exception {
        Activity panel = openPanel();
        List<String> shown = Screens.textsUntil(panel.getWindow().getDecorView(), "分享本商品佣金比例为12%");
        assertTrue(shown.toString(), shown.contains("分享本商品佣金比例为12%"));
        assertTrue(shown.toString(), shown.containsAll(List.of("图文", "小程序", " 链接")));
        assertFalse(shown.toString(), shown.contains("素材"));
    }

    /** The 图文 page draws the goods poster of the server's style1 template (template, goods image, QR code) and shows it. */
    @Test
    @StandInData("share-goods")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the poster's images as a device does
    public void theImageAndTextPageShowsTheStyle1Poster() throws Exception {
        Activity panel = openPanel();
        ImageView poster = panel.findViewById(R.id.poster_image);
        for (int i = 0; i < 20 && (poster == null || poster.getDrawable() == null); i++) {
            Screens.settle();
            poster = panel.findViewById(R.id.poster_image);
        }
        Drawable shown = poster.getDrawable();
        assertNotNull(shown);
        assertTrue(shown.getIntrinsicWidth() + "x" + shown.getIntrinsicHeight(), shown.getIntrinsicWidth() > 0 && shown.getIntrinsicHeight() > 0);
        assertTrue(poster.getWidth() + "x" + poster.getHeight(), poster.getWidth() > 0 && poster.getHeight() > 0);
    }

    /** Goods the server no longer shares: its message is shown and no tab is. */
    @Test
    @StandInData("share-goods-error")
    public void anErrorCodeShowsTheServersMessage() throws Exception {
        Activity panel = openPanel();
        Screens.settle();
        Screens.settle();
        assertEquals("Goods is off the shelf", Screens.toastText());
        assertFalse(Screens.texts(panel.getWindow().getDecorView()).contains("图文"));
    }

    /** A page of material appended to the material list is reported where it lands: after the old rows, before the footer. */
    @Test
    public void appendedMaterialIsReportedBeforeTheFooter() {
        GoodsShareMaterialAdapter adapter = new GoodsShareMaterialAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(new ArrayList<>(List.of(new ShareInfoNewEntity.MediaInfo())));
        int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        adapter.appendData(List.of(new ShareInfoNewEntity.MediaInfo(), new ShareInfoNewEntity.MediaInfo()));
        assertArrayEquals(new int[] {1, 2}, inserted);
    }

    /** A material row the list hands to another material shows that material's share text. */
    @Test
    public void aReusedMaterialRowShowsItsOwnShareText() {
        GoodsShareMaterialAdapter adapter = new GoodsShareMaterialAdapter(RuntimeEnvironment.getApplication());
        List<ShareInfoNewEntity.MediaInfo> media = new ArrayList<>();
        for (String text : List.of("First text", "Second text")) {
            ShareInfoNewEntity.MediaInfo info = new ShareInfoNewEntity.MediaInfo();
            info.mediaType = "materialShareContent";
            info.shareText = text;
            media.add(info);
        }
        adapter.setData(media);
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals("Second text", ((GoodsShareMaterialAdapter.GoodsShareBaseViewHolder) row).getShareText().getText().toString());
    }
}
