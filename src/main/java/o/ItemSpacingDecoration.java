package o;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a margin of the given size around each item of a list.
 */
public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

	private final int space;

	public ItemSpacingDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Half the space on each side, so two neighbours together keep the full space. An odd size
		// loses a pixel: 9 gives 4 + 4 = 8.
		outRect.set(space / 2, space / 2, space / 2, space / 2);
	}
}
