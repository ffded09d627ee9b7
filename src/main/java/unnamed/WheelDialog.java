/*
 * Dialog showing a WheelView of items and reporting the chosen item to a SelectionListener. The
 * wheel's item-selected callback keeps selectedIndex in step with scrolling, and setSelected
 * clamps requested indices before moving the wheel. confirm reports the index and item, and
 * cancelling calls onCancel on the listener. The static show sets items before the selection so
 * the clamp sees the new list, then attaches the listener and shows the dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.garrolix.libs.android.common.widgets.WheelView;

import java.util.ArrayList;
import java.util.List;

public class WheelDialog extends BaseDialog implements DialogInterface.OnCancelListener {

	public static final Logger LOG = Logger.getLogger(WheelDialog.class);

	public WheelView wheelView = null;

	public List items = new ArrayList<>();

	public int selectedIndex = 0;

	public SelectionListener listener = null;

	public WheelDialog(Context context) {
		super(context);
		initView(context);
	}

	public final void initView(Context context) {
		setContentView(LayoutRes2.dialog_wheel);

		wheelView = (WheelView) findView(IdRes.wheel_view);
		wheelView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position) {
				selectedIndex = position;
			}
		});

		setOnCancelListener(this);

		setTitle(StringRes2.wheel_title);
	}

	public void setItems(List items) {
		this.items = items;
		wheelView.setItems(items);
		// Re-applies the current index so that it is clamped to the new list's size.
		setSelected(selectedIndex);
	}

	public void setSelected(int selectIndex) {
		if(selectIndex < 0)
			selectIndex = 0;
		// With three items, 5 becomes 2 and -1 becomes 0; with an empty list the second check
		// turns 0 into -1.
		if(selectIndex > items.size() - 1)
			selectIndex = items.size() - 1;
		this.selectedIndex = selectIndex;
		wheelView.setSelectedPosition(selectIndex);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		onDialogCancel();
	}

	@Override
	public void confirm() {
		// The empty check keeps items.get from being called with the -1 index that an empty list
		// leaves.
		if(listener != null && !items.isEmpty()) {
			listener.onSelected(getSelectedIndex(), items.get(getSelectedIndex()));
		}
	}

	@Override
	public void onDialogCancel() {
		if(listener != null) {
			listener.onCancel();
		}
	}

	public void setListener(SelectionListener listener){
		this.listener = listener;
	}

	public interface SelectionListener {
		void onSelected(int index, Object item);
		void onCancel();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}


	/**
	 * 显示滚轮dialog
	 * @param context
	 * @param items 滚轮数据列表
	 * @param selectIndex 默认选中
	 * @param listener dialog操作回调
	 */
	public static void show(Context context,List items,int selectIndex,
							SelectionListener listener){
		WheelDialog wheelDialog = new WheelDialog(context);
		wheelDialog.setItems(items);
		wheelDialog.setSelected(selectIndex);
		wheelDialog.setListener(listener);
		wheelDialog.show();
	}
}
