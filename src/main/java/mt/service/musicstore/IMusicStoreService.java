package mt.service.musicstore;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;

@Keep
public interface IMusicStoreService {

  /**
   * 通过fragment 进入音乐商店
   * @param fragment
   * @param source 来源
   * @param category 分类ID
   * @param  categoryTitle 分类标题
   */
  void launchMusicStoreActivityByFragment(Fragment fragment,int category, int source,String categoryTitle);

  /**
   * 通过默认活动页面入口进入音乐商店
   * @param context 上下文
   * @param source 来源
   * @param category 分类ID
   * @param categoryTitle 分类标题
   */
  void  toMusicStoreActivityDefault(Context context,int category, int source,
      String categoryTitle,int code );

}
