/*
 * Toggles one grid item's selection on click and updates its mark, the adapter's count and path
 * map, and the selection listener. A cap counted over PhotoCache.paths and this adapter decides
 * whether a new selection is allowed.
 */
package net.ixvilix.client.iwalker.widget.pic;

import android.os.Message;
import android.view.View;

import app.data.entity.SettingsSnapshot;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.pic.PhotoCache;

class GridItemClickListener implements android.view.View.OnClickListener {
    private final SettingsSnapshot item;
    final GridAdapter gridAdapter;
    private final GridAdapter.GridViewHolder holder;
    private final int position;

    GridItemClickListener(GridAdapter adapter,
                          int i,  SettingsSnapshot item,  GridAdapter.GridViewHolder holder) {
        // Keeps the holder bound when the listener was made, so the mark it changes belongs to
        // that row's views.
        gridAdapter = adapter; position = i; this.item = item; this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The item's imagePath serves as both key and value in selectedMap.
        String path = ((SettingsSnapshot)gridAdapter.items.get(position)).imagePath;
        // Selection is capped at 9 across PhotoCache.paths and this adapter. For example,
        // with 7 already chosen elsewhere, 2 more can be picked here.
        if (PhotoCache.paths.size() + gridAdapter.selectedCount < 9) {
            // Below the cap both directions are allowed; for example, with 3 cached paths and 2
            // picked here, 5 < 9, so the click flips the flag.
            item.selected = !item.selected;
            if (item.selected) {
                holder.selectedMark.setImageResource(R.drawable.icon_data_select);
                holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
                gridAdapter.selectedCount++;
                if (gridAdapter.selectionListener != null) {
                    gridAdapter.selectionListener.onSelectionChanged(gridAdapter.selectedCount);
                }
                // The path is added after the listener is notified, so a listener that reads
                // selectedMap sees the old contents but the new count.
                gridAdapter.selectedMap.put(path, path);
            } else if (!item.selected) {
                holder.selectedMark.setImageDrawable(null);
                holder.text.setBackgroundColor(0);
                gridAdapter.selectedCount--;
                if (gridAdapter.selectionListener != null) {
                    gridAdapter.selectionListener.onSelectionChanged(gridAdapter.selectedCount);
                }
                gridAdapter.selectedMap.remove(path);
            }
        } else if (PhotoCache.paths.size() + gridAdapter.selectedCount >= 9) {
            // At or above the cap a selected item can still be cleared, which drops the total
            // below 9 again; for example, 4 cached plus 5 here is 9, and deselecting one leaves 8.
            if (item.selected) {
                item.selected = !item.selected;
                holder.selectedMark.setImageDrawable(null);
                holder.text.setBackgroundColor(0);
                gridAdapter.selectedCount--;
                if (gridAdapter.selectionListener != null) {
                    gridAdapter.selectionListener.onSelectionChanged(gridAdapter.selectedCount);
                }
                gridAdapter.selectedMap.remove(path);
            } else {
                // An unselected item cannot be added at the cap; message 0 goes to the adapter's
                // handler and nothing else changes.
                Message.obtain(gridAdapter.handler, 0).sendToTarget();
            }
        }
    }
}
