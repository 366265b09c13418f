package com.template.list.music.ui;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The music API (its host, api.service.example): registers a song the user uploaded to cloud
 * storage. type 1 is a music attachment; dataInfo is its entry as JSON, with the keys of the music
 * API's entries (name, singer, musicUrl, musicMd5, musicSize, musicDuration in seconds).
 */
@kotlin.Metadata(mv = {1, 1, 15}, d1 = {"\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\0\bf\u0018\u00002\u00020\u0001J\"\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u00032\b\b\u0001\u0010\u0005\u001a\u00020\u00062\b\b\u0001\u0010\u0007\u001a\u00020\bH'\u00a8\u0006\t"}, d2 = {"Lcom/template/list/music/ui/VideoUploadApi;", "", "uploadAttachment", "Lio/reactivex/Observable;", "Lcom/template/list/music/ui/Response;", "type", "", "dataInfo", "", "template_list_release"}, k = 1)
public interface VideoUploadApi {
   @GET("/biugo-music/music/uploadAttachment")
   Observable<Response> uploadAttachment(@Query("type") int type, @Query("dataInfo") String dataInfo);
}
