/*
 * Builds a font URL request: the constructor joins the given names into one '|'-separated string
 * once, and createHttpResponseCall hands that string to the repository's getFontUrlByIds when the
 * request runs.
 */
package com.template.list.materialresources.net;

import com.template.common.network.http.respon.HttpResponse;
import com.template.list.network.MaterialApiBase;

import java.util.List;

import retrofit2.Call;

public class GetFontByNameRequest extends MaterialApiBase<GetFontByNameRsp> {

    private String fontIds;

    public GetFontByNameRequest(List<String> fontNames) {
        this.fontIds = joinFontIds(fontNames);
    }

    private String joinFontIds(List<String> fontIds) {
        StringBuilder builder = new StringBuilder();
        if(fontIds != null && fontIds.size() > 0) {
            int index = 0;
            for (String fontId: fontIds) {
                builder.append(fontId);
                // The separator goes only between items, so ["a","b","c"] gives "a|b|c" with no
                // trailing bar; a null or empty list gives an empty string.
                if(index != fontIds.size() - 1) {
                    builder.append("|");
                }
                index++;
            }
        }
        return builder.toString();
    }

    @Override
    public Call<HttpResponse<GetFontByNameRsp>> createHttpResponseCall() {
        return MaterialResourceRepository.INSTANCE.getFontUrlByIds(fontIds);
    }

}
