/*
 * Stand-in for the support library's RecyclerView, which no registry here serves: the members
 * that the app calls, on the framework's GridView, which scrolls and recycles the item views.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends GridView {
	private final List<ItemDecoration> decorations = new ArrayList<ItemDecoration>();

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignored in this stub. The support library's RecyclerView uses this flag to skip a full
	 * relayout when adapter changes leave its size unchanged.
	 */
	public void setHasFixedSize(boolean hasFixedSize) {}

	public void setLayoutManager(LayoutManager layoutManager) {
		setNumColumns(layoutManager.spanCount);
	}

	public void addItemDecoration(ItemDecoration decoration) {
		decorations.add(decoration);
	}

	public void setAdapter(Adapter adapter) {
		adapter.recyclerView = this;
		super.setAdapter(adapter);
	}

	public abstract static class LayoutManager {
		final int spanCount;

		LayoutManager(int spanCount) {
			this.spanCount = spanCount;
		}
	}

	public abstract static class ItemDecoration {
		public abstract void getItemOffsets(Rect outRect, View view, RecyclerView parent);
	}

	public abstract static class ViewHolder {
		public final View itemView;
		int position = -1;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
			itemView.setTag(this);
		}

		public final int getAdapterPosition() {
			return position;
		}
	}

	public abstract static class Adapter extends BaseAdapter {
		RecyclerView recyclerView;

		public abstract int getItemCount();

		public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(ViewHolder holder, int position);

		@Override
		public final int getCount() {
			return getItemCount();
		}

		@Override
		public final Object getItem(int position) {
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = convertView != null ? (ViewHolder) convertView.getTag() : onCreateViewHolder(parent, 0);
			holder.position = position;
			Rect offsets = new Rect();
			for (ItemDecoration decoration : recyclerView.decorations) {
				Rect rect = new Rect();
				decoration.getItemOffsets(rect, holder.itemView, recyclerView);
				offsets.left += rect.left;
				offsets.top += rect.top;
				offsets.right += rect.right;
				offsets.bottom += rect.bottom;
			}
			// In this stub, decoration offsets become the item view's padding. The support
			// library's RecyclerView instead adds them as space outside the item.
			holder.itemView.setPadding(offsets.left, offsets.top, offsets.right, offsets.bottom);
			onBindViewHolder(holder, position);
			return holder.itemView;
		}
	}
}
