package com.template.edit.videoeditor.dialog.popupwindow.repository;

import com.template.edit.videoeditor.dialog.popupwindow.repository.apidata.HomePopupDialogConfig;

import io.reactivex.Observable;
import kotlin.Metadata;
import retrofit2.http.GET;

@Metadata(mv = {1, 1, 15}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u000e\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u0003H'\u00a8\u0006\u0005", d2 = {"Lcom/template/edit/videoeditor/dialog/popupwindow/repository/HomePopupDialogApi;", "", "getHomePopupDialogConfig", "Lio/reactivex/Observable;", "Lcom/template/edit/videoeditor/dialog/popupwindow/repository/apidata/HomePopupDialogConfig;", "template_edit_release"})
public abstract interface HomePopupDialogApi {
    /** The floating button config of the home page. */
    @GET("/biugo-material/getHomePopupDialogConfig")
    Observable<HomePopupDialogConfig> getHomePopupDialogConfig();
}
