package app.pelnoren;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.Screens;
import standin.StandInData;
import standin.StandInRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Once the user has agreed at the app's start, the resource list the server answers
 * (standin-data/dynres/mobile/rest/app/resourceFile/list.json) names one module; its file is downloaded, checked,
 * unpacked and installed, and the module reads as ready with its asset in place.
 */
@RunWith(StandInRunner.class)
public class DynamicResManagerTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    @StandInData("dynres")
    public void listedModuleIsDownloadedAndReady() throws Exception {
        // The platform creates the manifest's providers as the process starts (OkDownload's takes its context there);
        // Robolectric creates one when it is first asked for.
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.jalsalia.vswxk.com.liulishuo.okdownload").close();
        // OkDownload checks the free space where it writes; Robolectric's StatFs reports none for a path not registered.
        // The downloader may keep the folders of the first test's Application in a run, so every path gets space.
        ShadowStatFs.registerStats("/", 1024, 1024, 1024);
        Screens.startApp();
        DynamicResManager manager = DynamicResManager.getInstance();
        for (int i = 0; i < 20 && !manager.getOrCreateModuleState("facelivemodel").isReady(); i++) {
            Screens.settle();
        }

        assertTrue(manager.getOrCreateModuleState("facelivemodel").isReady());
        File model = new File(manager.getAssetPath("facelivemodel.bin"));
        assertEquals("face liveness model placeholder\n", new String(Files.readAllBytes(model.toPath()), StandardCharsets.UTF_8));
    }
}
