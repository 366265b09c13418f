package com.template.list.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.template.edit.videoeditor.pojo.MaterialItem;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server post of a made template, as MaterialServerPostFragment drives it. */
@RunWith(RobolectricTestRunner.class)
public class ServerPostViewModelTest {

    @Test
    public void missingInputFolderEndsTheUploadAsFailed() throws Exception {
        ServerPostViewModel viewModel = new ServerPostViewModel();
        viewModel.setMaterial(new MaterialItem());
        viewModel.setIsNeedProgress(false);

        viewModel.post2Server(new File("/no/such/folder"), null, true);
        for (int i = 0; i < 500 && viewModel.getUploadResultLiveData().getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Boolean.FALSE, viewModel.getUploadResultLiveData().getValue());
    }
}
