/*
 * Builds the portrait account settings page in code: a column of white rows on a grey background
 * for the avatar, nickname with a save button, change password, bound phone, video quality and
 * sign out, plus two hidden bottom sheets, one for avatar choices and one for quality choices.
 * row() makes each white row and adds it to the column. sheet() adds a dimmed full-page overlay to
 * this RelativeLayout with its items stacked at the bottom. The sheets are added after the column,
 * so a visible sheet draws over the rows, and the quality sheet, added last, lies above the avatar
 * sheet.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.milalia.gui.page.ScreenUtils;

import com.mob.tools.gui.AsyncImageView;

/** 竖屏帐户设置页面：头像、昵称、密码、手机号、清晰度与注销，另有头像与清晰度两个选项面板 */
public class SrecProfileConfigPort extends RelativeLayout {
	public View back;
	public AsyncImageView avatar;
	public EditText nickname;
	public View saveNicknameButton;
	public View passwordEntry;
	public TextView bindPhone;
	public View qualityEntry;
	public TextView qualityText;
	public View signOut;
	public View avatarOptions;
	public View takePhoto;
	public View pickPhoto;
	public View avatarCancel;
	public View qualityOptions;
	public TextView qualityHd;
	public TextView qualitySd;
	public TextView qualityFluent;
	public TextView qualityDefault;
	public View qualityCancel;

	public SrecProfileConfigPort(Context context) {
		super(context);
		initViews(context);
	}

	public SrecProfileConfigPort(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SrecProfileConfigPort(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/** White 48dp rows on a grey page; the two option panels start hidden */
	private void initViews(Context context) {
		setBackgroundColor(0xFFF0F0F0);
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// h is the shared 48dp row height, and pd is the 14dp value used both as a row's top gap
		// and as side padding.
		int h = ScreenUtils.dpToPx(48);
		int pd = ScreenUtils.dpToPx(14);

		back = PortViews.back(context);
		column.addView(PortViews.titleBar(context, "srec_settings", back),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));

		// The avatar row is 72dp tall with a 14dp gap above it; its label has weight 1, which
		// pushes the 52dp avatar to the right edge.
		LinearLayout avatarRow = row(column, "srec_avatar", ScreenUtils.dpToPx(72), pd);
		avatar = new AsyncImageView(context);
		int size = ScreenUtils.dpToPx(52);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(size, size);
		llp.gravity = Gravity.CENTER_VERTICAL;
		avatarRow.addView(avatar, llp);

		// A null label gives an empty row, so the nickname input, with weight 1, fills the width
		// and the save button keeps only its own width at the right.
		LinearLayout nicknameRow = row(column, null, h, ScreenUtils.dpToPx(1));
		nickname = PortViews.input(context, "srec_nickname", false);
		// Only right padding is set, because the row already pads 14dp on both sides.
		nickname.setPadding(0, 0, pd, 0);
		llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		llp.weight = 1;
		nicknameRow.addView(nickname, 0, llp);
		saveNicknameButton = PortViews.button(context, "srec_save");
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPx(34));
		llp.gravity = Gravity.CENTER_VERTICAL;
		nicknameRow.addView(saveNicknameButton, llp);

		// passwordEntry is the whole row, so a listener set on it covers the label and the white
		// space around it.
		passwordEntry = row(column, "srec_change_password", h, pd);
		// bindPhone is a bare text row rather than a row() call, so its 14dp side padding is set
		// here to line up with the labelled rows.
		bindPhone = PortViews.text(context, null, 16, 0xFF343434);
		bindPhone.setBackgroundColor(0xFFFFFFFF);
		bindPhone.setPadding(pd, 0, pd, 0);
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
		llp.topMargin = ScreenUtils.dpToPx(1);
		column.addView(bindPhone, llp);
		LinearLayout qualityRow = row(column, "srec_video_quality", h, ScreenUtils.dpToPx(1));
		// As with passwordEntry, the whole quality row is the tap target, and qualityText sits
		// after the weighted label at the right end.
		qualityEntry = qualityRow;
		qualityText = PortViews.text(context, null, 15, 0xFF919191);
		qualityRow.addView(qualityText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

		TextView signOutText = PortViews.text(context, "srec_sign_out", 16, 0xFFE53935);
		signOutText.setGravity(Gravity.CENTER);
		signOutText.setBackgroundColor(0xFFFFFFFF);
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
		// The 28dp gap sets sign out apart from the settings rows above it.
		llp.topMargin = ScreenUtils.dpToPx(28);
		column.addView(signOutText, llp);
		signOut = signOutText;

		takePhoto = PortViews.text(context, "srec_take_photo", 16, 0xFF343434);
		pickPhoto = PortViews.text(context, "srec_pick_photo", 16, 0xFF343434);
		avatarCancel = PortViews.text(context, "srec_cancel", 16, 0xFF919191);
		// Each sheet() call adds its overlay to this layout as it builds it, so every call stacks
		// a new full-page layer over the ones before.
		avatarOptions = sheet(context, new View[] {takePhoto, pickPhoto, avatarCancel});
		qualityHd = PortViews.text(context, "srec_hd", 16, 0xFF343434);
		qualitySd = PortViews.text(context, "srec_sd", 16, 0xFF343434);
		qualityFluent = PortViews.text(context, "srec_fluent", 16, 0xFF343434);
		qualityDefault = PortViews.text(context, "srec_default", 16, 0xFF343434);
		qualityCancel = PortViews.text(context, "srec_cancel", 16, 0xFF919191);
		qualityOptions = sheet(context, new View[] {qualityHd, qualitySd, qualityFluent,
				qualityDefault, qualityCancel});
	}

	/** A white row with a label filling its left part (none when label is null) */
	private LinearLayout row(LinearLayout column, String label, int height, int topMargin) {
		LinearLayout row = new LinearLayout(getContext());
		row.setBackgroundColor(0xFFFFFFFF);
		// Side padding is set here, so anything callers add sits 14dp in from each edge.
		int pd = ScreenUtils.dpToPx(14);
		row.setPadding(pd, 0, pd, 0);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		llp.topMargin = topMargin;
		column.addView(row, llp);
		if (label != null) {
			// Width 0 with weight 1 gives the label all the free width, so any child added after
			// it gets only its own width at the right end.
			llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			llp.weight = 1;
			row.addView(PortViews.text(getContext(), label, 16, 0xFF343434), llp);
		}
		return row;
	}

	/** A hidden dimmed panel over the page with the items stacked at its bottom */
	private View sheet(Context context, View[] items) {
		RelativeLayout mask = new RelativeLayout(context);
		mask.setBackgroundColor(0x99000000);
		// GONE means the overlay takes no space and draws nothing until it is made visible; the
		// 0x99 alpha dims the page behind it.
		mask.setVisibility(View.GONE);
		addView(mask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(ALIGN_PARENT_BOTTOM);
		mask.addView(list, rlp);
		for (View item : items) {
			((TextView) item).setGravity(Gravity.CENTER);
			item.setBackgroundColor(0xFFFFFFFF);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(48));
			// The 1dp top margin lets the dark mask show between items as thin lines.
			llp.topMargin = ScreenUtils.dpToPx(1);
			list.addView(item, llp);
		}
		return mask;
	}
}
