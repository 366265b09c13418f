/*
 * Card cell that shows a material's cover image, a description and an optional corner badge, with
 * its height set from a height-to-width ratio. The ratio comes from XML or setRatio. onMeasure
 * turns it into an exact height and caches the first positive height, which bindItem then uses to
 * ask for a cover image of suitable size. bindItem hides the card for a null item; otherwise it
 * loads the cover through the image service when one is registered, chooses the description and
 * sets the badge. The setters let callers restyle the text and resize the image.
 */
package com.template.list.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.template.edit.videoeditor.pojo.MaterialInfo;
import com.template.edit.videoeditor.pojo.MultSelectConfig;
import com.template.list.R;
import com.template.list.materialresources.util.ImageOptions;
import com.template.util.BasicConfig;
import com.template.util.DensityUtils;
import com.template.util.ScreenUtils;
import com.template.util.StringUtils;
import com.template.util.image.IImageService;

/**
 * 模板卡片
 *
 */
public class MaterialCardCellLayout extends RelativeLayout implements MediaItemView {

	private ImageView coverImage;
	private ImageView subscriptImage;
	private View divider;
	protected TextView descView;
	/**
	 * Height divided by width; 0 means no ratio, and onMeasure then leaves the height spec
	 * unchanged.
	 */
	private float ratio = 0F;

	/**
	 * First positive height computed in onMeasure; it is kept afterwards even if the width
	 * changes.
	 */
	private int cachedHeight = 0;

	public MaterialCardCellLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initView(context);

		// The ratio is read after inflation, and the default 0 stays when the attribute is absent.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaterialCardCellLayout);
		ratio = typedArray.getFloat(R.styleable.MaterialCardCellLayout_material_h_w_ratio, ratio);
		typedArray.recycle();

	}

	public MaterialCardCellLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView(Context context) {
		inflate(context, R.layout.bi_material_list_card_cell_layout, this);
		coverImage = (ImageView) findViewById(R.id.img);
		descView = (TextView) findViewById(R.id.short_desc_tv);
		divider = findViewById(R.id.divider);
		subscriptImage = (ImageView) findViewById(R.id.material_subscript);
		// The divider starts hidden; callers can show it through setDividerVisible.
		setDividerVisible(false);
	}

	@Override
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public void setImageCorners(float corners) {
	}

	public void setTextSize(int size) {
		descView.setTextSize(size);
	}

	public void setTextBg(int resId) {
		descView.setBackgroundResource(resId);
	}

	public void setTextHeight(int height) {
		// The text gets a fixed height converted from dp and is pinned to the bottom, while the
		// image fills the space above the divider. The layout params of both views are replaced
		// outright.
		RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(height));
		textLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		descView.setPadding(DensityUtils.dip2px(2.0F), 0, 0, 0);
		descView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		descView.setLayoutParams(textLayout);

		RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageLayout.addRule(RelativeLayout.ABOVE, R.id.divider);
		coverImage.setLayoutParams(imageLayout);
	}

	public void setTextColor(int color) {
		descView.setTextColor(color);
	}

	@Override
	public void setPlaceholderImage(int imageRes) {
		coverImage.setImageResource(imageRes);
	}

	public void setImageViewSide(int side) {
		// The cast to RelativeLayout params requires the cover to sit directly in this layout;
		// width and height both become the same pixel value.
		RelativeLayout.LayoutParams layoutParams = (LayoutParams) coverImage.getLayoutParams();
		layoutParams.height = side;
		layoutParams.width = side;
		coverImage.setLayoutParams(layoutParams);
	}

	public void setDividerVisible(boolean visible) {
		divider.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void bindItem(MaterialInfo item,boolean needRepeatVideo) {
		if (item == null) {
			// A null item makes the card INVISIBLE, so it still takes up its space in the list.
			setVisibility(INVISIBLE);
		} else {
			setVisibility(VISIBLE);
			// The cover URL depends on the target height, and a null URL is passed on as an empty
			// string.
			String url = item.getMultPreImg(new MultSelectConfig(getCalcHeight()));

			IImageService imageService = tv.athena.core.axis.Axis.Companion.getService(IImageService.class);
			if (null != imageService) {
				imageService.universalLoadUrl(url == null ? "" : url, coverImage, ImageOptions.INSTANCE.getDefaultOptions(), false, true, 3);
			}

			// The cover description is preferred and the image description is the fallback; the
			// view is hidden only when both are empty.
			String desc = item.coverDesc();
			if (TextUtils.isEmpty(desc)) {
				desc = item.imgDesc();
			}

			if (TextUtils.isEmpty(desc)) {
				descView.setVisibility(View.INVISIBLE);
			} else {
				// Keywords found in the description are highlighted in a fixed yellow.
				if (item.keywords() != null && !item.keywords().isEmpty()) {
					SpannableString spannableString = StringUtils.getHighlightText(desc, item.keywords(), Color.parseColor("#FFCC00"));
					descView.setText(spannableString);
				} else {
					descView.setText(desc);
				}
				descView.setVisibility(View.VISIBLE);
			}

			item.cateType();

			// Badge values 1, 2 and 3 choose the new, hot and pro icons; any other value hides the
			// badge.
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
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ratio != 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// For example, width 300 and ratio 1.5 give an exact height of 450.
			int height = (int) (width * ratio);
			tv.athena.klog.api.KLog.i("MaterialCardCellLayout", "width: %d, height: %d", width, height);
			if(cachedHeight <= 0) {
				cachedHeight = height;
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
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
