package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the android-wheel library's AbstractWheelTextAdapter: each item inflates the item
 * layout and shows getItemText(index) in its item text view.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    public static final int NO_RESOURCE = 0;

    private LayoutInflater inflater;
    private int itemResourceId;
    private int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        inflater = LayoutInflater.from(context);
        itemResourceId = itemResource;
        itemTextResourceId = itemTextResource;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    protected abstract CharSequence getItemText(int index);

    /**
     * For an index outside 0 to getItemsCount()-1 this stub still builds a row, unlike the
     * library, which returns null.
     */
    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(itemTextResourceId);
        textView.setText(getItemText(index));
        return convertView;
    }
}
