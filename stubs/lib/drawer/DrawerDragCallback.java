package drawer;

import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Stand-in for DrawerLayout's ViewDragCallback (private in androidx.drawerlayout): the drawer
 * layout, the edge it serves (gravity) and its drag helper.
 */
public class DrawerDragCallback {
    public DrawerLayout drawer;
    public int gravity;
    public ViewDragHelper dragger;
}
