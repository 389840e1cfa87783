// The app's start here: launches MainActivity the way Android does, with Robolectric as the host
// and the web stand-in serving, waits until the list and the drawer are filled, and prints what the
// screen shows. Run by the README's start command; the test run leaves it out.
package standin;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.TextView;

import com.branorex.biharnews.MainActivity;
import com.branorex.biharnews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Launches MainActivity as the host does and waits until its list and drawer are filled. */
    public static MainActivity launch() throws Exception {
        WebStandIn.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        final Menu drawer = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        WebStandIn.await(() -> list.getAdapter() != null && drawer.findItem(88888) != null);
        return activity;
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Menu drawer = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();

        System.out.println("Drawer:");
        for (int i = 0; i < drawer.size(); i++) {
            System.out.println("  " + drawer.getItem(i).getTitle());
        }
        System.out.println("News:");
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            for (int id : new int[] {R.id.title, R.id.subtitle, R.id.time}) {
                System.out.println((id == R.id.title ? "* " : "  ") + ((TextView) row.itemView.findViewById(id)).getText());
            }
        }
    }
}
