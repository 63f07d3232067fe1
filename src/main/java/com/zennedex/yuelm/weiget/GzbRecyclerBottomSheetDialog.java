/*
 * Builds a bottom-sheet menu dialog whose content is a vertical RecyclerView of typed menu rows,
 * and plays an entry animation on the content panel. onCreateContentView inflates the sheet and
 * keeps the RecyclerView and the animated panel, and setAdapter plugs in a BottomSheetAdapter. The
 * adapter asks each BaseMenuItem for its type constant so that MenuFactory.createViewHolder can
 * inflate the matching row layout and holder. Menu items are plain data built through MenuFactory,
 * and holders copy their text, color, size and icon onto views at bind time. The allowDismiss flag
 * is shared by show and dismiss, and it makes dismiss a no-op while the entry animation runs.
 */
package com.zennedex.yuelm.weiget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennedex.yuelm.R;

import java.util.List;

public class GzbRecyclerBottomSheetDialog extends GzbBottomSheetDialog {
	public static final String TAG = GzbRecyclerBottomSheetDialog.class.getSimpleName();
	/**
	 * Marker stored in text and subtitle resource-id fields meaning no resource is set; holders
	 * then fall back to the item's string or hide the subtitle.
	 */
	public static final int NO_TEXT = -1;

	/**
	 * Assigned only in onCreateContentView, so setAdapter depends on that method having run first.
	 */
	private RecyclerView mRecyclerView;
	private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
	private LinearLayoutManager mLayoutManager;
	/**
	 * The panel that show animates; it is also assigned only in onCreateContentView, so the
	 * content view must be built before show adds its listener.
	 */
	private LinearLayout popup_window;
	/**
	 * False only between the start and end of the entry animation; dismiss checks it and silently
	 * drops the call while it is false.
	 */
	public boolean allowDismiss = true;

	@Override
	public void show(){
		super.show();
		// The animation is started from a global-layout callback rather than straight after
		// super.show, so it begins only once the panel has gone through layout.
		popup_window.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_popup_show);
						animation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								// Blocks every dismiss until the animation finishes, including the
								// one BottomSheetAdapter issues after an item click.
								allowDismiss = false;
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// Detaches the finished animation from the panel before dismissing
								// is allowed again.
								popup_window.clearAnimation();
								allowDismiss = true;
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}
						});
						popup_window.startAnimation(animation);
						//动画只需在首次布局完成后执行一次，随即移除监听
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							popup_window.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} else {
							// Older, deprecated name of the same removal call, used below the SDK
							// level checked above.
							popup_window.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
				});
	}

	@Override
	public void dismiss() {
		// A dismiss requested while allowDismiss is false is ignored rather than queued, so the
		// dialog stays open until dismiss is called again after the animation ends.
		if (allowDismiss) {
			super.dismiss();
			popup_window.clearAnimation();
			allowDismiss = true;
		}

	}

	public GzbRecyclerBottomSheetDialog(Context context) {
		super(context);
	}

	@Override
	protected final View onCreateContentView() {
		// Inflated with a null parent, so the root's layout parameters are not resolved against
		// any container here.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_sheet, null);
		RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
		mRecyclerView = recyclerView;
		popup_window = view.findViewById(R.id.popup_window);
		setupRecyclerView(recyclerView);
		return view;
	}

	private void setupRecyclerView(RecyclerView recyclerView) {

		// Tells RecyclerView that adapter changes do not alter its own size, so it can skip
		// re-measuring itself when items change.
		recyclerView.setHasFixedSize(true);

		// The default vertical orientation stacks one row per menu item from top to bottom.
		mLayoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(mLayoutManager);
	}

	/**
	 * The raw Adapter type accepts a BottomSheetAdapter of any item type; calling this before
	 * onCreateContentView dereferences a null mRecyclerView.
	 */
	public void setAdapter(RecyclerView.Adapter adapter) {
		mAdapter = adapter;
		mRecyclerView.setAdapter(adapter);
	}

	/**
	 * Adapter over a list of menu items; each item's type constant doubles as the RecyclerView
	 * view type, so rows of different kinds share one list.
	 */
	public static class BottomSheetAdapter<MenuItem extends BaseMenuItem> extends RecyclerView.Adapter<BaseViewHolder<MenuItem>> {

		private List<MenuItem> mMenuList;
		private Context mContext;
		/**
		 * Set only by the Dialog constructor; when it is null, clicks run the item's listener but
		 * leave the dialog open.
		 */
		private Dialog mOwner;

		/**
		 * Leaves mOwner null, so item clicks never dismiss the sheet.
		 */
		public BottomSheetAdapter(Context context, List<MenuItem> menuList) {
			mContext = context;
			mMenuList = menuList;
		}

		/**
		 * Clicking any row calls owner.dismiss after the item's listener runs; for a
		 * GzbRecyclerBottomSheetDialog, that call is dropped while its entry animation runs.
		 */
		public BottomSheetAdapter(Dialog owner, List<MenuItem> menuList) {
			mOwner = owner;
			mMenuList = menuList;
		}

		@Override
		public int getItemViewType(int position) {
			// For example, a TextMenuItem returns MENU_ITEM_TYPE_TEXT (4), which createViewHolder
			// maps to the text row layout.
			MenuItem menuItem = mMenuList.get(position);
			return menuItem.getItemType();
		}

		@Override
		public BaseViewHolder<MenuItem> onCreateViewHolder(ViewGroup parent, int viewType) {
			// Throws IllegalArgumentException for a type constant that createViewHolder does not
			// handle.
			return MenuFactory.createViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(BaseViewHolder<MenuItem> holder, int position) {
			MenuItem menuItem = mMenuList.get(position);
			// The listener is replaced on every bind so it refers to the item now shown at this
			// position; separator rows get one too, so tapping a separator also dismisses the
			// owner.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Items built without a listener carry null, so only the owner dismissal
					// happens on their click.
					if (menuItem.getOnItemClickListener() != null) {
						menuItem.getOnItemClickListener().onItemClick(v);
					}
					if (mOwner != null && mOwner.isShowing()) {
						mOwner.dismiss();
					}
				}
			});
			// Called after setOnClickListener, which turns the view clickable, so a holder can
			// still set the clickable state itself.
			holder.onBindViewHolder(menuItem, position);
		}

		@Override
		public int getItemCount() {
			// A null list yields an empty menu instead of a NullPointerException.
			return mMenuList != null ? mMenuList.size() : 0;
		}
	}

	/**
	 * Base of all row holders; each subclass copies one kind of menu item onto its views in
	 * onBindViewHolder.
	 */
	public static abstract class BaseViewHolder<MenuItem extends BaseMenuItem> extends RecyclerView.ViewHolder {

		public BaseViewHolder(View itemView) {
			super(itemView);
		}

		public abstract void onBindViewHolder(MenuItem menuItem, int position);

		/**
		 * Callback stored on a menu item, which BottomSheetAdapter runs with the clicked row view.
		 */
		public interface OnItemClickListener {
			void onItemClick(View view);
		}
	}

	public static class BaseMenuItem {
		/**
		 * Each type is a distinct power of two (1, 2, 4, 8, 16). They are used one at a time as
		 * RecyclerView view types and as switch cases in createViewHolder, so a new type needs a
		 * case there.
		 */
		public static final int MENU_ITEM_TYPE_SEPARATE = 0x01,
				MENU_ITEM_TYPE_WIDESEPARATE = 0x02,
				MENU_ITEM_TYPE_TEXT = 0x04,
				MENU_ITEM_TYPE_REMARKABLE_TEXT = 0x08,
				MENU_ITEM_TYPE_TITLE_TEXT = 0x10;

		/**
		 * menu type 为 MENU_ITEM_TYPE_* 之一, 默认为 [MENU_ITEM_TYPE_TEXT]
		 */
		private int mItemType = MENU_ITEM_TYPE_TEXT;

		private BaseViewHolder.OnItemClickListener mOnItemClickListener;

		/**
		 * The item type is fixed at construction, and each subclass passes its own constant.
		 */
		protected BaseMenuItem(int itemType, BaseViewHolder.OnItemClickListener onItemClickListener) {
			mItemType = itemType;
			mOnItemClickListener = onItemClickListener;
		}

		public int getItemType() {
			return mItemType;
		}

		public BaseViewHolder.OnItemClickListener getOnItemClickListener() {
			return mOnItemClickListener;
		}

		/**
		 * The adapter's click listener reads this at tap time, so a change applies to the next tap
		 * without rebinding.
		 */
		public void setOnItemClickListener(BaseViewHolder.OnItemClickListener onItemClickListener) {
			mOnItemClickListener = onItemClickListener;
		}
	}

	/**
	 * Divider row with no data and no click listener.
	 */
	public static class SeparateMenuItem extends BaseMenuItem {
		public SeparateMenuItem() {
			super(MENU_ITEM_TYPE_SEPARATE, null);
		}
	}

	/**
	 * Wider divider row, otherwise the same as SeparateMenuItem.
	 */
	public static class WideSeparateMenuItem extends BaseMenuItem {
		public WideSeparateMenuItem() {
			super(MENU_ITEM_TYPE_WIDESEPARATE, null);
		}
	}

	/**
	 * Plain text row whose text comes from either a string resource or a literal string, chosen by
	 * whether mTextResId equals NO_TEXT.
	 */
	public static class TextMenuItem extends BaseMenuItem {
		/**
		 * The String constructors leave this at NO_TEXT, which makes the holders show mTextStr
		 * instead.
		 */
		public int mTextResId = NO_TEXT;
		public String mTextStr;
		/**
		 * The holders always resolve this with getColor, so it must name an existing color
		 * resource.
		 */
		public int mColorResId;
		/**
		 * Holds a dimen resource id; -1 keeps the size set by the row layout, otherwise
		 * TextViewHolder resolves the id to pixels.
		 */
		public int mTextSize = -1;
		/**
		 * Only TextViewHolder reads this, and it uses it to make the row unclickable.
		 */
		public boolean mIsDisable = false;

		public TextMenuItem(int textResId, @ColorRes int colorResId, BaseViewHolder.OnItemClickListener onItemClickListener) {
			super(MENU_ITEM_TYPE_TEXT, onItemClickListener);
			mTextResId = textResId;
			mColorResId = colorResId;
		}

		public TextMenuItem(int textResId, @ColorRes int colorResId, boolean isDisable, BaseViewHolder.OnItemClickListener onItemClickListener) {
			super(MENU_ITEM_TYPE_TEXT, onItemClickListener);
			mTextResId = textResId;
			mColorResId = colorResId;
			mIsDisable = isDisable;
		}

		public TextMenuItem(String textStr, @ColorRes int colorResId, BaseViewHolder.OnItemClickListener onItemClickListener) {
			super(MENU_ITEM_TYPE_TEXT, onItemClickListener);
			mTextStr = textStr;
			mColorResId = colorResId;
		}

		/**
		 * The only public constructor that sets a custom text size.
		 */
		public TextMenuItem(String textStr, @ColorRes int colorResId, @DimenRes int textSize, BaseViewHolder.OnItemClickListener onItemClickListener) {
			super(MENU_ITEM_TYPE_TEXT, onItemClickListener);
			mTextStr = textStr;
			mColorResId = colorResId;
			mTextSize = textSize;
		}

		public TextMenuItem(String textStr, @ColorRes int colorResId, boolean isDisable, BaseViewHolder.OnItemClickListener onItemClickListener) {
			super(MENU_ITEM_TYPE_TEXT, onItemClickListener);
			mTextStr = textStr;
			mColorResId = colorResId;
			mIsDisable = isDisable;
		}

		/**
		 * For subclasses that supply their own item type instead of MENU_ITEM_TYPE_TEXT.
		 */
		protected TextMenuItem(int itemType, int textResId, int colorResId, BaseViewHolder.OnItemClickListener onItemClickListener) {
			super(itemType, onItemClickListener);
			mTextResId = textResId;
			mColorResId = colorResId;
		}

		protected TextMenuItem(int itemType, String textStr, int colorResId, BaseViewHolder.OnItemClickListener onItemClickListener) {
			super(itemType, onItemClickListener);
			mTextStr = textStr;
			mColorResId = colorResId;
		}

		public int getTextResId() {
			return mTextResId;
		}

		public int getColorResId() {
			return mColorResId;
		}

		public String getTextStr() {
			return mTextStr;
		}

		public int getTextSize() {
			return mTextSize;
		}

		public void setTextSize(int textSize) {
			mTextSize = textSize;
		}

		public boolean isDisable() {
			return mIsDisable;
		}
	}

	/**
	 * Row with a title, an optional subtitle and an icon, bound by RemarkableTextViewHolder.
	 */
	public static class RemarkableTextMenuItem extends TextMenuItem {
		/**
		 * The subtitle can only be a string resource; NO_TEXT hides the subtitle view.
		 */
		public int mSubTitleResId = NO_TEXT;
		/**
		 * Passed to setImageResource every time the row is bound.
		 */
		public int mIconResId;

		public RemarkableTextMenuItem(int textResId, @ColorRes int colorResId, int subTitleResId, @DrawableRes int iconResId, BaseViewHolder.OnItemClickListener onItemClickListener) {
			super(MENU_ITEM_TYPE_REMARKABLE_TEXT, textResId, colorResId, onItemClickListener);
			mIconResId = iconResId;
			mSubTitleResId = subTitleResId;
		}

		public RemarkableTextMenuItem(String textStr, @ColorRes int colorResId, int subTitleResId, @DrawableRes int iconResId, BaseViewHolder.OnItemClickListener onItemClickListener) {
			super(MENU_ITEM_TYPE_REMARKABLE_TEXT, textStr, colorResId, onItemClickListener);
			mIconResId = iconResId;
			mSubTitleResId = subTitleResId;
		}

		public int getIconResId() {
			return mIconResId;
		}

		public int getSubTitleResId() {
			return mSubTitleResId;
		}
	}

	/**
	 * Row with a title and an optional subtitle, bound by TitleTextViewHolder, which does not read
	 * the inherited text size or disable flag.
	 */
	public static class TitleTextMenuItem extends TextMenuItem {
		public int mSubTitleResId = NO_TEXT;

		public TitleTextMenuItem(int textResId, @ColorRes int colorResId, int subTitleResId, BaseViewHolder.OnItemClickListener onItemClickListener) {
			super(MENU_ITEM_TYPE_TITLE_TEXT, textResId, colorResId, onItemClickListener);
			mSubTitleResId = subTitleResId;
		}

		public TitleTextMenuItem(String textStr, @ColorRes int colorResId, int subTitleResId, BaseViewHolder.OnItemClickListener onItemClickListener) {
			super(MENU_ITEM_TYPE_TITLE_TEXT, textStr, colorResId, onItemClickListener);
			mSubTitleResId = subTitleResId;
		}

		public int getSubTitleResId() {
			return mSubTitleResId;
		}
	}

	/**
	 * Separator rows consist only of their layout, so binding has nothing to set.
	 */
	public static class SeparateViewHolder extends BaseViewHolder<SeparateMenuItem> {

		public SeparateViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void onBindViewHolder(SeparateMenuItem separateMenuItem, int position) {

		}
	}

	public static class WideSeparateViewHolder extends BaseViewHolder<WideSeparateMenuItem> {

		public WideSeparateViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void onBindViewHolder(WideSeparateMenuItem wideSeparateMenuItem, int position) {

		}
	}

	/**
	 * The row view is itself the TextView, because createViewHolder casts the root of the inflated
	 * text layout to TextView.
	 */
	public static class TextViewHolder extends BaseViewHolder<TextMenuItem> {
		public TextView textView;

		public TextViewHolder(TextView itemView) {
			super(itemView);
			textView = itemView;
		}

		@Override
		public void onBindViewHolder(TextMenuItem textMenuItem, int position) {
			Context context = itemView.getContext();
			// For example, an item built from a string has mTextResId equal to -1, so the string
			// branch runs; a null string shows empty text.
			if (textMenuItem.getTextResId() != NO_TEXT) {
				textView.setText(textMenuItem.getTextResId());
			} else {
				textView.setText(textMenuItem.getTextStr());
			}
			if (textMenuItem.getTextSize() != -1) {
				// getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX
				// to avoid scaling it again as sp.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(textMenuItem.getTextSize()));
			}
			textView.setTextColor(context.getResources().getColor(textMenuItem.getColorResId()));
			// Runs after the adapter's setOnClickListener has marked the view clickable, so a
			// disabled item ends up unclickable and its click listener does not fire.
			textView.setClickable(!textMenuItem.isDisable());
		}
	}

	public static class TitleTextViewHolder extends BaseViewHolder<TitleTextMenuItem> {
		public TextView titleText;
		public TextView subTitleText;

		public TitleTextViewHolder(View itemView) {
			super(itemView);
			// Expects title_text and sub_title_text in the title row layout; if an id is absent,
			// the field stays null and binding throws.
			titleText = (TextView) itemView.findViewById(R.id.title_text);
			subTitleText = (TextView) itemView.findViewById(R.id.sub_title_text);
		}

		@Override
		public void onBindViewHolder(TitleTextMenuItem titleTextMenuItem, int position) {
			Context context = itemView.getContext();
			if (titleTextMenuItem.getTextResId() != NO_TEXT) {
				titleText.setText(titleTextMenuItem.getTextResId());
			} else {
				titleText.setText(titleTextMenuItem.getTextStr());
			}
			titleText.setTextColor(context.getResources().getColor(titleTextMenuItem.getColorResId()));

			// The subtitle is shown only when a resource id is given; GONE, unlike INVISIBLE,
			// leaves the hidden subtitle taking no space.
			if (titleTextMenuItem.getSubTitleResId() != NO_TEXT) {
				subTitleText.setVisibility(View.VISIBLE);
				subTitleText.setText(titleTextMenuItem.getSubTitleResId());
			} else {
				subTitleText.setVisibility(View.GONE);
			}
		}
	}

	public static class RemarkableTextViewHolder extends BaseViewHolder<RemarkableTextMenuItem> {
		public TextView titleText;
		public TextView subTitleText;
		public ImageView imageView;

		public RemarkableTextViewHolder(View itemView) {
			super(itemView);
			// Looks up the title, subtitle and icon views inside the icon row layout.
			titleText = (TextView) itemView.findViewById(R.id.title_text);
			subTitleText = (TextView) itemView.findViewById(R.id.sub_title_text);
			imageView = (ImageView) itemView.findViewById(R.id.imageView);
		}

		@Override
		public void onBindViewHolder(RemarkableTextMenuItem remarkableTextMenuItem, int position) {
			Context context = itemView.getContext();
			if (remarkableTextMenuItem.getTextResId() != NO_TEXT) {
				titleText.setText(remarkableTextMenuItem.getTextResId());
			} else {
				titleText.setText(remarkableTextMenuItem.getTextStr());
			}
			titleText.setTextColor(context.getResources().getColor(remarkableTextMenuItem.getColorResId()));

			if (remarkableTextMenuItem.getSubTitleResId() != NO_TEXT) {
				subTitleText.setVisibility(View.VISIBLE);
				subTitleText.setText(remarkableTextMenuItem.getSubTitleResId());
			} else {
				subTitleText.setVisibility(View.GONE);
			}

			imageView.setImageResource(remarkableTextMenuItem.getIconResId());
		}
	}

	/**
	 * Static builders for every menu item kind, plus the view-type dispatch used by
	 * BottomSheetAdapter; the overloads without a listener pass null.
	 */
	public static class MenuFactory {
		public static SeparateMenuItem createSeparateMenuItem() {
			return new SeparateMenuItem();
		}

		public static WideSeparateMenuItem createWideSeparateMenuItem() {
			return new WideSeparateMenuItem();
		}

		public static TextMenuItem createTextMenuItem(int textResId, @ColorRes int colorResId) {
			return new TextMenuItem(textResId, colorResId, null);
		}

		public static TextMenuItem createTextMenuItem(int textResId, @ColorRes int colorResId, BaseViewHolder.OnItemClickListener onItemClickListener) {
			return new TextMenuItem(textResId, colorResId, onItemClickListener);
		}

		public static TextMenuItem createTextMenuItem(int textResId, @ColorRes int colorResId, boolean isDisable) {
			return new TextMenuItem(textResId, colorResId, isDisable, null);
		}

		public static TextMenuItem createTextMenuItem(int textResId, @ColorRes int colorResId, boolean isDisable, BaseViewHolder.OnItemClickListener onItemClickListener) {
			return new TextMenuItem(textResId, colorResId, isDisable, onItemClickListener);
		}

		public static TextMenuItem createTextMenuItem(String textStr, @ColorRes int colorResId) {
			return new TextMenuItem(textStr, colorResId, null);
		}

		public static TextMenuItem createTextMenuItem(String textStr, @ColorRes int colorResId, BaseViewHolder.OnItemClickListener onItemClickListener) {
			return new TextMenuItem(textStr, colorResId, onItemClickListener);
		}

		/**
		 * The only factory method that passes a text size, given as a dimen resource id.
		 */
		public static TextMenuItem createTextMenuItem(String textStr, @ColorRes int colorResId, @DimenRes int textSize, BaseViewHolder.OnItemClickListener onItemClickListener) {
			return new TextMenuItem(textStr, colorResId, textSize, onItemClickListener);
		}

		public static TextMenuItem createTextMenuItem(String textStr, @ColorRes int colorResId, boolean isDisable) {
			return new TextMenuItem(textStr, colorResId, isDisable, null);
		}

		public static TextMenuItem createTextMenuItem(String textStr, @ColorRes int colorResId, boolean isDisable, BaseViewHolder.OnItemClickListener onItemClickListener) {
			return new TextMenuItem(textStr, colorResId, isDisable, onItemClickListener);
		}

		public static RemarkableTextMenuItem createRemarkableTextMenuItem(int textResId, @ColorRes int colorResId, int subTitleResId, int iconResId) {
			return new RemarkableTextMenuItem(textResId, colorResId, subTitleResId, iconResId, null);
		}

		public static RemarkableTextMenuItem createRemarkableTextMenuItem(int textResId, @ColorRes int colorResId, int subTitleResId, int iconResId, BaseViewHolder.OnItemClickListener onItemClickListener) {
			return new RemarkableTextMenuItem(textResId, colorResId, subTitleResId, iconResId, onItemClickListener);
		}

		public static RemarkableTextMenuItem createRemarkableTextMenuItem(String textStr, @ColorRes int colorResId, int subTitleResId, int iconResId) {
			return new RemarkableTextMenuItem(textStr, colorResId, subTitleResId, iconResId, null);
		}

		public static RemarkableTextMenuItem createRemarkableTextMenuItem(String textStr, @ColorRes int colorResId, int subTitleResId, int iconResId, BaseViewHolder.OnItemClickListener onItemClickListener) {
			return new RemarkableTextMenuItem(textStr, colorResId, subTitleResId, iconResId, onItemClickListener);
		}

		public static TitleTextMenuItem createTitleTextMenuItem(int textResId, @ColorRes int colorResId, int subTitleResId) {
			return new TitleTextMenuItem(textResId, colorResId, subTitleResId, null);
		}

		public static TitleTextMenuItem createTitleTextMenuItem(int textResId, @ColorRes int colorResId, int subTitleResId, BaseViewHolder.OnItemClickListener onItemClickListener) {
			return new TitleTextMenuItem(textResId, colorResId, subTitleResId, onItemClickListener);
		}

		public static TitleTextMenuItem createTitleTextMenuItem(String textStr, @ColorRes int colorResId, int subTitleResId) {
			return new TitleTextMenuItem(textStr, colorResId, subTitleResId, null);
		}

		public static TitleTextMenuItem createTitleTextMenuItem(String textStr, @ColorRes int colorResId, int subTitleResId, BaseViewHolder.OnItemClickListener onItemClickListener) {
			return new TitleTextMenuItem(textStr, colorResId, subTitleResId, onItemClickListener);
		}

		/**
		 * Maps a MENU_ITEM_TYPE_* constant to its row layout and holder. The raw holder is
		 * returned unchecked, so an item whose type constant does not match its class fails with
		 * ClassCastException at bind time.
		 */
		public static <MenuItem extends BaseMenuItem> BaseViewHolder<MenuItem> createViewHolder(ViewGroup parent, int viewType) {
			BaseViewHolder viewHolder;
			View itemView;
			switch (viewType) {
				case BaseMenuItem.MENU_ITEM_TYPE_SEPARATE:
					itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ment_separate_item, parent, false);
					viewHolder = new SeparateViewHolder(itemView);
					break;

				case BaseMenuItem.MENU_ITEM_TYPE_WIDESEPARATE:
					itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_menu_wide_separate_item, parent, false);
					viewHolder = new WideSeparateViewHolder(itemView);
					break;

				case BaseMenuItem.MENU_ITEM_TYPE_TEXT:
					itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_menu_text_item, parent, false);
					// The root of the text row layout must be a TextView for this cast to succeed.
					viewHolder = new TextViewHolder((TextView) itemView);
					break;

				case BaseMenuItem.MENU_ITEM_TYPE_REMARKABLE_TEXT:
					itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_menu_icon_item, parent, false);
					viewHolder = new RemarkableTextViewHolder(itemView);
					break;

				case BaseMenuItem.MENU_ITEM_TYPE_TITLE_TEXT:
					itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_menu_title_item, parent, false);
					viewHolder = new TitleTextViewHolder(itemView);
					break;

				default:
					// Reached for any value not listed above, for example a combined value such as
					// 0x05.
					throw new IllegalArgumentException("No such menu type");
			}
			return viewHolder;
		}
	}
}
