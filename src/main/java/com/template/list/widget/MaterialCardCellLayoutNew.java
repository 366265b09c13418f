/*
 * A list card that sizes itself from a height-to-width ratio, loads a cover image, fills in
 * description, tag and badge views, and reports a statistics event each time it is bound. The
 * constructor inflates the child layout and then reads the ratio attribute. bindData picks an
 * image source, which is either a sized preview or a flat placeholder colour, and loads it through
 * IImageService. It then calls updateContent for the text views and reportEvent for the statistics
 * event. onMeasure forces the height to width times ratio and caches the first height, and
 * getCalcHeight uses that cached height to choose the preview size.
 */
package com.template.list.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.template.edit.videoeditor.pojo.MaterialInfo;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.edit.videoeditor.pojo.MultSelectConfig;
import com.template.list.R;
import com.template.list.materialresources.util.ImageOptions;
import com.template.util.BasicConfig;
import com.template.util.DensityUtils;
import com.template.util.MemoryUtils;
import com.template.util.ScreenUtils;
import com.template.util.StringUtils;
import com.template.util.image.IImageService;
import com.template.util.taskexecutor.YYTaskExecutor;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import mt.service.billing.IBillingProxyService;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;

/**
 * 容器：  素材卡片布局
 * action: 通过横竖比展示控件布局
 */
public class MaterialCardCellLayoutNew extends RelativeLayout {
    /**
     * Height divided by width; 0 leaves onMeasure using the parent's height spec unchanged. Comes
     * from the material_h_w_ratio attribute or from setRatio.
     */
    private float heightWidthRatio = 0.0f;
    private ImageView coverImage;
    protected TextView shortDescTitle;
    protected TextView shortDescText;
    private View dividerView;
    private ImageView subscriptImage;
    protected View shadowView;
    private View placeholderTitle;
    private View placeholderSubTitle;
    /**
     * First positive height from onMeasure; once set it is never updated, so later width changes
     * do not change the preview size that getCalcHeight requests.
     */
    private int cachedHeight = 0;

    public MaterialCardCellLayoutNew(Context context) {
        this(context, null);
    }

    public MaterialCardCellLayoutNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Children are inflated before the attribute is read; if material_h_w_ratio is absent the
     * ratio stays at its field default of 0.
     */
    public MaterialCardCellLayoutNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaterialCardCellLayout);
        heightWidthRatio = typedArray.getFloat(R.styleable.MaterialCardCellLayout_material_h_w_ratio, heightWidthRatio);
        typedArray.recycle();
    }

    private void initView(Context context) {
        inflate(context, R.layout.bi_material_list_card_cell_layout_new, this);
        coverImage = findViewById(R.id.img);
        shortDescText = findViewById(R.id.short_desc_tv);
        shortDescTitle = findViewById(R.id.short_desc_title);
        dividerView = findViewById(R.id.divider);
        subscriptImage = findViewById(R.id.material_subscript);
        shadowView = findViewById(R.id.material_shadow);
        placeholderTitle = findViewById(R.id.placeholder_title);
        placeholderSubTitle = findViewById(R.id.placeholder_sub_title);
        // The divider starts GONE; only setDividerVisible shows it.
        setDividerVisible(false);
    }

    /**
     * Takes effect on the next measure pass only, since no layout is requested here; cachedHeight
     * is not reset.
     */
    public void setRatio(float ratio) {
        this.heightWidthRatio = ratio;
    }

    public void setTextSize(int textSize) {
        shortDescText.setTextSize(textSize);
    }

    public void setTextBg(int textBg) {
        shortDescText.setBackgroundResource(textBg);
    }

    /**
     * Height is in dp and converted with dip2px, e.g. 20 gives dip2px(20) pixels, with the text
     * pinned to the bottom. The cover image gets fresh params filling the parent above the
     * divider, which discards any size set earlier by setImageViewSide.
     */
    public void setTextHeight(int height) {
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(height));
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        shortDescText.setPadding(DensityUtils.dip2px(2.0F), 0, 0, 0);
        shortDescText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        shortDescText.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        p.addRule(ABOVE, R.id.divider);
        coverImage.setLayoutParams(p);
    }

    public void setTextColor(int textColor) {
        shortDescText.setTextColor(textColor);
    }

    /**
     * Side is in pixels and is written straight into the cover's existing layout params.
     */
    public void setImageViewSide(int side) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        layoutParams.height = side;
        layoutParams.width = side;
        coverImage.setLayoutParams(layoutParams);
    }

    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * A null item clears the image and makes the card INVISIBLE, so it still takes its space. With
     * placeholder true the cover is a solid colour resource, the shadow is hidden, and
     * updateContent shows the placeholder bars.
     */
    public void bindData(final MaterialInfo materialInfo, final boolean placeholder, boolean isPlay) {
        if (materialInfo == null) {
            coverImage.setImageResource(0);
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        Object imgUrl;
        int placeholderRes;
        if (!placeholder) {
            long avail = MemoryUtils.getAvailMemory(getContext());
            long total = MemoryUtils.getTotalMemory(getContext());
            KLog.i("MaterialCardCellLayoutNew", "available memory: %d, total memory: %d, isLowRaw: %s, total: %s", avail, total, MemoryUtils.isLowRamDeviceByCache(getContext()), "0");
            // Preview size follows getCalcHeight, so a card bound before its first measure
            // requests an estimated size.
            imgUrl = materialInfo.getMultPreImg(new MultSelectConfig(getCalcHeight()));
            placeholderRes = ImageOptions.instance.getPlaceholderRes();
            shadowView.setVisibility(VISIBLE);
        } else {
            imgUrl = R.color.placeholderMaterialTab;
            placeholderRes = R.color.placeholderMaterialTab;
            shadowView.setVisibility(INVISIBLE);
        }

        // Both callbacks return false, which in Glide's listener contract lets the target go on
        // with its default handling of the drawable or the failure.
        RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                KLog.d("MaterialCardCellLayoutNew", "onLoadFailed, e: " + e + "model: " + model);
                return false;
            }

            @Override
            public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                KLog.d("MaterialCardCellLayoutNew", "onResourceReady" + dataSource.name());
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (placeholder) {
                        }
                    }
                });
                return false;
            }
        };

        // If no image service is registered, nothing is loaded, but the text is still filled and
        // the event still reported. A null source is passed as an empty string.
        IImageService universalService = Axis.Companion.getService(IImageService.class);
        if (universalService != null) {
            universalService.universalLoadUrl(imgUrl == null ? "" : imgUrl, coverImage, placeholderRes, requestListener, false, true, null, false, 3);
        }
        // Content update and event report run on every non-null bind, placeholder binds included.
        updateContent(materialInfo, placeholder);
        reportEvent(materialInfo);
    }

    /**
     * Description falls back from coverDesc to imgDesc; if both are empty the text view becomes
     * INVISIBLE. When keywords exist, matches are highlighted in #FFCC00.
     */
    private void updateContent(final MaterialInfo materialInfo, boolean isShowPlaceholder) {
        String desc = materialInfo.coverDesc();
        if (TextUtils.isEmpty(desc)) {
            desc = materialInfo.imgDesc();
        }
        if (TextUtils.isEmpty(desc)) {
            shortDescText.setVisibility(INVISIBLE);
        } else {
            if (materialInfo.keywords() != null && !materialInfo.keywords().isEmpty()) {
                SpannableString spannableString = StringUtils.getHighlightText(desc, materialInfo.keywords(), Color.parseColor("#FFCC00"));
                shortDescText.setText(spannableString);
            } else {
                shortDescText.setText(desc);
            }
            shortDescText.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(materialInfo.tag())) {
            shortDescTitle.setVisibility(INVISIBLE);
        } else {
            shortDescTitle.setVisibility(VISIBLE);
            shortDescTitle.setText(materialInfo.tag());
        }
        if (isShowPlaceholder) {
            placeholderTitle.setVisibility(VISIBLE);
            placeholderSubTitle.setVisibility(VISIBLE);
        } else {
            placeholderTitle.setVisibility(GONE);
            placeholderSubTitle.setVisibility(GONE);
        }
        // Subscript values 1, 2 and 3 pick icon_subscribe_new, icon_subscribe_hot and
        // icon_subscribe_pro; any other value hides the badge.
        if (1 == materialInfo.subscript()) {
            subscriptImage.setImageResource(R.drawable.icon_subscribe_new);
            subscriptImage.setVisibility(VISIBLE);
        } else if (2 == materialInfo.subscript()) {
            subscriptImage.setImageResource(R.drawable.icon_subscribe_hot);
            subscriptImage.setVisibility(VISIBLE);
        } else if (3 == materialInfo.subscript()) {
            subscriptImage.setImageResource(R.drawable.icon_subscribe_pro);
            subscriptImage.setVisibility(VISIBLE);
        } else {
            subscriptImage.setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a width of 360 px with a ratio of 1.5 forces an EXACTLY height of 540. Only the
        // first positive result is stored in cachedHeight.
        if (heightWidthRatio != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * heightWidthRatio);
            KLog.i("MaterialCardCellLayoutNew", "width: %d, height: %d", width, height);
            if (cachedHeight <= 0) {
                cachedHeight = height;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Before the first measure, the height is estimated as 47% of the real screen width times the
     * ratio. For example, 1080 × 0.47 × 1.5 = 761.4, which truncates to 761. A ratio of 0 gives 0.
     */
    private int getCalcHeight() {
        if (cachedHeight > 0) {
            return cachedHeight;
        }
        return (int) (ScreenUtils.getScreenRealWidth(BasicConfig.getInstance().getAppContext()) * 0.47 * heightWidthRatio);
    }

    /**
     * MaterialItem fields go in only when the item is a MaterialItem, and the optional strings
     * only when non-null. key5 carries the purchase state only when the billing service is
     * available. The event is sent through HiidoSDK with fixed ids.
     */
    private void reportEvent(final MaterialInfo materialInfo) {
        Property p = new Property();
        if (materialInfo instanceof MaterialItem) {
            MaterialItem item = (MaterialItem) materialInfo;
            p.putString("key1", item.biId);
            p.putString("key2", item.needPay() ? "1" : "0");
            if (item.blStrategy != null) {
                p.putString("key4", item.blStrategy);
            }
            if (item.dispatchId != null) {
                p.putString("key6", item.dispatchId);
            }
            if (item.strategy != null) {
                p.putString("key7", item.strategy);
            }
        }
        IBillingProxyService billingService = Axis.Companion.getService(IBillingProxyService.class);
        if (billingService != null) {
            p.putString("key5", billingService.isPurchased() ? "1" : "0");
        }
        HiidoSDK.instance().reportTimesEvent(0L, "20000", "0001", p);
    }
}
