/*
 * Supplies Glide with a single Referer header whose value is UpdateDialogFragment.URL_ALI_REFERER.
 */
package com.garsalia.frame.img;

import com.bumptech.glide.load.model.Headers;
import com.garsalia.ydw.update.UpdateDialogFragment;

import java.util.Collections;
import java.util.Map;

/**
 * 图片请求带上与下载安装包相同的 Referer
 */
public class GlideHeader implements Headers {

    @Override
    public Map<String, String> getHeaders() {
        return Collections.singletonMap("Referer", UpdateDialogFragment.URL_ALI_REFERER);
    }
}
