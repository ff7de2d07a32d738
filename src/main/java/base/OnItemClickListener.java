/*
 * Callback for a tap on one list item, given its position.
 */
package base;

public interface OnItemClickListener {
    void onItemClick(int position);
}
