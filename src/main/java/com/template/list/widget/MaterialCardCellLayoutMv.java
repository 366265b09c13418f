/*
 * Card cell that adds an inline video preview, a make button, a pay marker and a countdown to the
 * cover, description and badge of MaterialCardCellLayout. bindItem fills in the content, chooses
 * the visible controls through updateVisibility, clears the play counters and reports an exposure
 * event. A VideoPreviewView handed in through attachPlayer is moved into this card's container on
 * the first play tap and starts the preview; later taps pause or resume it. The player reports
 * back through onEvent, which swaps the cover for the video and tracks duration and loop count.
 * Taps on the make area save the counters, detach the player and go on to the caller's listener.
 */
package com.template.list.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.template.edit.videoeditor.pojo.MaterialInfo;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.edit.videoeditor.pojo.MultSelectConfig;
import com.template.list.R;
import com.template.list.player.SmallVideoPrepareManager;
import com.template.util.BasicConfig;
import com.template.util.ScreenUtils;
import com.template.util.StringUtils;
import com.template.util.image.IImageService;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import com.template.list.materialresources.util.ImageOptions;
import mt.service.billing.IBillingProxyService;

/**
 * 模板卡片
 *
 */
public class MaterialCardCellLayoutMv extends RelativeLayout implements View.OnClickListener, VideoPreviewView.Events.EventListener, MediaItemView {

    TextView makeText;
    private ImageView coverImage;
    private ImageView subscriptImage;
    private TextView descView;
    private float ratio = 0F;

    /**
     * Player supplied from outside; while it is null, play taps go to the caller's listener.
     */
    private VideoPreviewView player = null;

    /**
     * Caller's listener; the view registers itself as its own click listener and forwards to this
     * one.
     */
    private View.OnClickListener userClickListener = null;

    /**
     * Position, from and sourceTag are filled in by setSourceInfo; until then they hold -1, 0 and
     * an empty string.
     */
    private int position = -1;
    private int from = 0;
    private String sourceTag = "";

    /**
     * Last bound item; onClick and onEvent read it, so they rely on bindItem having run with a
     * non-null item.
     */
    private MaterialInfo material;

    // 内容区域的view
    private ImageView payImage;
    private MaterialUsefulCountdown countDown;
    private ImageView playIcon;
    private View makeContainer;
    private View loadingView;
    private View makeClickArea;
    private View topMaskView;
    private ViewGroup container;
    private View retryIcon;

    /**
     * Play statistics for the current preview; a start time of 0 means no preview has started, and
     * onClick uses this to choose between starting and toggling.
     */
    private boolean isIconPlay = false;
    private long playStartTime = 0;
    private long playDuration = 0;
    private int playCount = 0;

    /**
     * Copy of the play statistics, taken on a make-area tap before the player is detached.
     */
    private long savedStartTime = 0;
    private long savedDuration = 0;
    private int savedCount = 0;

    private int cachedHeight = 0;

    public MaterialCardCellLayoutMv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // Uses the same ratio attribute as MaterialCardCellLayout.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaterialCardCellLayout);
        ratio = typedArray.getFloat(R.styleable.MaterialCardCellLayout_material_h_w_ratio, ratio);
        typedArray.recycle();
    }

    public MaterialCardCellLayoutMv(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    void initView(Context context) {
        inflate(context, R.layout.bi_material_list_card_cell_layout_mv, this);

        // 内容区域
        coverImage = (ImageView) findViewById(R.id.ic_cover);
        descView = (TextView) findViewById(R.id.short_desc_tv);
        subscriptImage = (ImageView) findViewById(R.id.material_subscript);
        payImage = (ImageView) findViewById(R.id.material_pay);
        countDown = (MaterialUsefulCountdown) findViewById(R.id.count_down_use);
        playIcon = (ImageView) findViewById(R.id.icon_player);
        makeContainer = findViewById(R.id.make_container);
        makeText = (TextView) findViewById(R.id.make_txt);
        container = (ViewGroup) findViewById(R.id.container);
        loadingView = findViewById(R.id.loading_view);
        retryIcon = findViewById(R.id.icon_retry);

        makeClickArea = findViewById(R.id.make_click_area);
        // The make area, the make container and the play icon all send their clicks to this view's
        // onClick.
        makeClickArea.setOnClickListener(this);
        makeContainer.setOnClickListener(this);

        topMaskView =findViewById(R.id.top_maskview);
        playIcon.setOnClickListener(this);
    }

    @Override
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    public void setPlaceholderImage(int imageRes) {
        coverImage.setImageResource(imageRes);
    }

    @Override
    public void bindItem(MaterialInfo item,boolean needRepeatVideo) {
        if(item == null) {
            setVisibility(View.INVISIBLE);
            return;
        }
        setVisibility(View.VISIBLE);

        // Kept for later clicks and player events.
        material = item;

        // The cover URL depends on the cached or estimated height, and a null URL becomes an empty
        // string.
        String url = item.getMultPreImg(new MultSelectConfig(getCalcHeight()));
        IImageService imageService = tv.athena.core.axis.Axis.Companion.getService(IImageService.class);
        if (null != imageService) {
            imageService.universalLoadUrl(url == null ? "" : url, coverImage, ImageOptions.INSTANCE.getDefaultOptions(), false, true, 3);
        }

        // The cover description is preferred and the image description is the fallback; the view
        // is hidden when both are empty.
        String desc = item.coverDesc();
        if (TextUtils.isEmpty(desc)) {
            desc = item.imgDesc();
        }

        if (TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.INVISIBLE);
        } else {
            if (item.keywords() != null && !item.keywords().isEmpty()) {
                SpannableString spannableString = StringUtils.getHighlightText(desc, item.keywords(), Color.parseColor("#FFCC00"));
                descView.setText(spannableString);
            } else {
                descView.setText(desc);
            }

            descView.setVisibility(View.VISIBLE);
        }

        // Badge values 1, 2 and 3 choose the new, hot and pro icons; any other value hides the
        // badge here.
        if (1 == item.subscript()) {
            subscriptImage.setImageResource(R.drawable.icon_subscribe_new);
            subscriptImage.setVisibility(VISIBLE);
        } else if (2 == item.subscript()) {
            subscriptImage.setImageResource(R.drawable.icon_subscribe_hot);
            subscriptImage.setVisibility(VISIBLE);
        } else if (3 == item.subscript()) {
            subscriptImage.setImageResource(R.drawable.icon_subscribe_pro);
            subscriptImage.setVisibility(VISIBLE);
        } else {
            subscriptImage.setVisibility(GONE);
        }
        // Resets the loading, retry and cover views, and shows the play and make controls only
        // when isMvMaster is true.
        updateVisibility(item);

        // The make button text defaults to the submit string; a MaterialItem that is shown as a
        // pro item switches it to the free-trial string and shows the pay marker.
        makeText.setText(BasicConfig.getInstance().getAppContext().getString(R.string.video_submit_btn));

        if(item instanceof MaterialItem) {
            MaterialItem mt = (MaterialItem)item;
            if(mt.getSubscriptionModel().getShowInProItem()) {
                payImage.setVisibility(VISIBLE);
                makeText.setText(BasicConfig.getInstance().getAppContext().getString(R.string.free_trial));
            }
            else {
                payImage.setVisibility(GONE);
            }
            // The countdown is checked only for MaterialItem; other item types leave it as it was.
            updateCountDown(mt);
        }

        // Counters are cleared on every bind because the cell can be reused for another item.
        resetPlayState();
        // One exposure event is sent for each bind of a non-null item.
        reportExposure();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, width 300 and ratio 1.5 give an exact height of 450, and the first
            // positive value is cached for getCalcHeight.
            int height = (int) (width * ratio);
            tv.athena.klog.api.KLog.i("MaterialCardCellLayoutMv", "width: %d, height: %d", width, height);
            if(cachedHeight <= 0) {
                cachedHeight = height;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The description stays hidden for an item that has neither a cover nor an image description. */
    private static int descVisibility(MaterialInfo item) {
        return TextUtils.isEmpty(item.coverDesc()) && TextUtils.isEmpty(item.imgDesc()) ? INVISIBLE : VISIBLE;
    }

    /**
     * Returns the card to its cover state; onEvent 12295 also calls it. The badge is shown here
     * for any nonzero subscript value and is never hidden.
     */
    private void updateVisibility(MaterialInfo item) {
        retryIcon.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        coverImage.setVisibility(VISIBLE);
        descView.setVisibility(descVisibility(item));
        topMaskView.setVisibility(VISIBLE);
        if (0 != item.subscript()) {
            subscriptImage.setVisibility(View.VISIBLE);
        }
        // 是否为视频模板
        if(!item.isMvMaster()) {
            playIcon.setVisibility(GONE);
            makeContainer.setVisibility(GONE);
            makeClickArea.setVisibility(GONE);
        }
        else {
            playIcon.setVisibility(VISIBLE);
            makeContainer.setVisibility(VISIBLE);
            makeClickArea.setVisibility(VISIBLE);
        }
    }

    /**
     * The countdown is shown only when it reports a valid activity for the item.
     */
    private void updateCountDown(MaterialItem item) {
        countDown.setMaterialItem(item);
        if(countDown.hasValidActivity()) {
            countDown.setVisibility(VISIBLE);
        }
        else {
            countDown.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // 点击制作区域
        if (v.getId() == R.id.make_click_area || v.getId() == R.id.make_container) {
            // 保存当前播放统计
            savedStartTime = playStartTime;
            savedDuration = playDuration;
            savedCount = playCount;

            if(player != null) {
                player.detach();
            }

            if (userClickListener != null) {
                userClickListener.onClick(v);
            }
        }
        // 点击视频播放
        else {

            // For an isMvMaster item with an attached player, the tap is handled here and not
            // forwarded.
            if(material.isMvMaster()) {
                if(player != null) {
                    // 尚未开始播放时启动播放，否则切换暂停/恢复
                    if(playStartTime == 0) {
                        // Records whether the play icon or the card itself started the preview.
                        isIconPlay = v.getId() == R.id.icon_player;

                        // The start time is set before playback, so the next tap toggles pause
                        // instead of restarting.
                        playStartTime = System.currentTimeMillis();
                        // The player is stopped and taken out of its current parent, then added at
                        // index 0 so it draws beneath the card's other children.
                        player.stop();
                        player.detach();
                        container.addView(player, 0);
                        player.setEventListener(this);
                        // Only a MaterialItem supplies the video URL; for other types the player
                        // is attached but play is not called.
                        if(material instanceof MaterialItem) {
                            player.play(((MaterialItem) material).getMultPreVideo(new MultSelectConfig(getCalcHeight())));

                            SmallVideoPrepareManager.INSTANCE.markPlayStarted();
                        }
                        return;
                    }

                    // Every tap after the first toggles between pause and resume.
                    if(player != null) {
                        if (player.isPlaying()) {
                            player.pause();
                        } else {
                            player.resume();
                        }
                    }
                    return;
                }
            }

            // Taps on other items, or on video items with no player, go to the caller's listener.
            if (userClickListener != null) {
                userClickListener.onClick(v);
            }
        }
    }

    @Override
    public void onEvent(int eventId) {
        // Event ids are logged in hex.
        tv.athena.klog.api.KLog.i("MaterialCardCellLayoutMv", "onEvent:" + Integer.toHexString(eventId));
        switch (eventId) {
            case 12289: {
                // 显示加载中
                loadingView.setVisibility(View.VISIBLE);
                retryIcon.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
                break;
            }
            case 12290: {
                // 显示重试
                retryIcon.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                break;
            }
            // The case label evaluates to 12292.
            case 12291 + 1: {
                // 视频画面可见，隐藏封面
                playIcon.setVisibility(View.GONE);
                descView.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                topMaskView.setVisibility(View.GONE);
                subscriptImage.setVisibility(View.GONE);
                SmallVideoPrepareManager.INSTANCE.setPlaying(true);
                break;
            }
            // Event 12293 brings back the play icon, mask and description but leaves the cover
            // image unchanged, so it stays hidden if event 12292 hid it.
            case 12293: {
                playIcon.setVisibility(View.VISIBLE);
                descView.setVisibility(descVisibility(material));
                topMaskView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                if (0 != material.subscript()) {
                    subscriptImage.setVisibility(View.VISIBLE);
                }
                SmallVideoPrepareManager.INSTANCE.setPlaying(false);
                break;
            }

            case 12295: {
                // 恢复封面并重置播放状态
                updateVisibility(material);
                resetPlayState();
                SmallVideoPrepareManager.INSTANCE.setPlaying(false);
                break;
            }
            // Duration is measured from the start time set in onClick, and only for a
            // MaterialItem.
            case 196624: {
                if(material instanceof MaterialItem) {
                    playDuration = System.currentTimeMillis() - playStartTime;
                }
                break;
            }
            case 196625: {
                // 记录loop次数
                ++playCount;
                break;
            }
            case 12296: {
                // The field is read into a local once before the null check and the detach.
                VideoPreviewView curPlayer = player;
                if(curPlayer != null) {
                    curPlayer.detach();
                }
                break;
            }

        }
    }

    /**
     * The given listener is stored, and the view's own clicks go to this.onClick so a card tap can
     * start the preview. A ClickTrackListener listener is replaced by a ClickTrackListener built from the current listener, and
     * the call is ignored if the current one already is a ClickTrackListener.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        if (l instanceof satellite.yy.com.layout.ClickTrackListener) {
            if (userClickListener instanceof satellite.yy.com.layout.ClickTrackListener) {
                return;
            }
            l = new satellite.yy.com.layout.ClickTrackListener(userClickListener);
        }

        userClickListener = l;
        super.setOnClickListener(this);
    }

    /**
     * Only stores the reference; the player joins this card's view tree on the first play tap.
     */
    public void attachPlayer(VideoPreviewView player) {
        tv.athena.klog.api.KLog.d("MaterialCardCellLayoutMv", "attachPlayer");
        this.player = player;
    }

    /**
     * Clears the reference without detaching the player view, so later play taps go to the
     * caller's listener.
     */
    public void detachPlayer() {
        tv.athena.klog.api.KLog.d("MaterialCardCellLayoutMv", "detachPlayer");
        player = null;
    }

    /**
     * Stores position, from and sourceTag.
     */
    public void setSourceInfo(int position, int from, String sourceTag,int channelId){
        this.position = position;
        this.from = from;
        this.sourceTag = sourceTag;
    }



    /**
     * Clears all play statistics; a start time of 0 marks the preview as not started.
     */
    private void resetPlayState() {
        isIconPlay = false;
        playStartTime = 0;
        playDuration = 0;
        playCount = 0;
    }

    /**
     * For a MaterialItem, adds its id, whether it needs payment as 1 or 0, and any non-null
     * strategy and dispatch fields. key5 holds the purchase state when the billing service is
     * registered, and the event is reported whatever the item type.
     */
    private void reportExposure() {
		Property p = new Property();
        if(material instanceof MaterialItem) {
            p.putString("key1", ((MaterialItem) material).biId);
            p.putString("key2", ((MaterialItem) material).needPay() ? "1" : "0");
            if(((MaterialItem) material).blStrategy != null) {
                p.putString("key4", ((MaterialItem) material).blStrategy);
            }
            if(((MaterialItem) material).dispatchId != null) {
                p.putString("key6", ((MaterialItem) material).dispatchId);
            }
            if(((MaterialItem) material).strategy != null) {
                p.putString("key7", ((MaterialItem) material).strategy);
            }
        }

        IBillingProxyService billService = tv.athena.core.axis.Axis.Companion.getService(IBillingProxyService.class);
        if(billService != null) {
            p.putString("key5", billService.isPurchased() ? "1" : "0");
        }

		HiidoSDK.instance().reportTimesEvent(0L, "20000", "0001", p);
    }

    /**
     * Before the first measure, the height is estimated as 47 percent of the real screen width
     * times ratio; for example, a 1080 px screen and ratio 1.5 give 761.
     */
    private int getCalcHeight() {
      if(cachedHeight > 0) {
          return cachedHeight;
      }
      return (int) (ScreenUtils.getScreenRealWidth(BasicConfig.getInstance().getAppContext()) * 0.47 * ratio);
    }
}
