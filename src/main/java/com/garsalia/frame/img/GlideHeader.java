package com.garsalia.frame.img;

import com.bumptech.glide.load.model.Headers;

import java.util.Collections;
import java.util.Map;

/**
 * 图片请求带上与下载安装包相同的 Referer (UpdateDialogFragment.URL_ALI_REFERER)
 */
public class GlideHeader implements Headers {

    private static final String REFERER = "http://www.site.example";

    @Override
    public Map<String, String> getHeaders() {
        return Collections.singletonMap("Referer", REFERER);
    }
}
