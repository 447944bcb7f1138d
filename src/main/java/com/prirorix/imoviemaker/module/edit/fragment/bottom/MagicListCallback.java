/*
 * Receives the loaded magic materials and hands them, together with a new listener, to the editor
 * module's magic fragment.
 */
package com.prirorix.imoviemaker.module.edit.fragment.bottom;

import com.prirorix.imoviemaker.module.edit.magic.MagicGifViewBean;
import com.prirorix.imoviemaker.module.edit.magic.MagicMaterialManager;

import java.util.List;

class MagicListCallback implements MagicMaterialManager.MagicMaterialsCallback {
    final VideoEditVFXFragment fragment;

    MagicListCallback(VideoEditVFXFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMaterialsLoaded(List<MagicGifViewBean> list) {
        // Results that arrive after the fragment has lost its editor module or activity are
        // dropped.
        if (fragment.getEditorModule() == null || fragment.getEditActivity() == null) {
            return;
        }
        fragment.getEditorModule().getMagicFragment().setMaterials(list, new MagicViewListener(this));
    }
}
