/*
 * Exercises the main Taiben screen and its edit pages against the LitePal database: the tests seed
 * rows directly, open activities through Robolectric, tap views, and check both the lists and the
 * stored rows. TaibenModel rows are scripts, TaibenFolderModel rows are folders, and
 * TaibenFolderItemModel rows link a folder id to a script id. Helpers record every opened
 * controller so @After can destroy them, and idle() drains the main looper after each action,
 * since list reloads and page starts are posted.
 */
package com.miriza.camera.inscription.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.miriza.camera.inscription.R;
import com.miriza.camera.inscription.entity.*;
import com.miriza.camera.inscription.suspension.SuspendwindowService;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class TaibenMainTest {

    /**
     * Controllers for every page opened, destroyed after each test so that none carry into the
     * next.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closePages() {
        // Destroying runs each page's onDestroy.
        for (ActivityController<?> c : opened) c.destroy();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    private MainActivity main() {
        return open(MainActivity.class, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static long script(String title) {
        TaibenModel m = new TaibenModel();
        m.setTitle(title);
        m.setContent(title + " text");
        m.save();
        // save() assigns the id, which is returned so tests can link rows or compare against it.
        return m.getId();
    }

    private static long folder(String title, long script) {
        TaibenFolderModel f = new TaibenFolderModel();
        f.setTitle(title);
        f.save();
        // One link row ties the new folder to the script; a folder's scripts come only from these
        // rows.
        new TaibenFolderItemModel(f.getId(), script).save();
        return f.getId();
    }

    private static RecyclerView.Adapter<?> list(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter();
    }

    private static View top(Activity a, int listId) {
        // Position 0 is the first row shown, which the tests treat as the newest item.
        return ((RecyclerView) a.findViewById(listId)).findViewHolderForAdapterPosition(0).itemView;
    }

    private static String topTitle(Activity a, int listId) {
        return ((TextView) top(a, listId).findViewById(R.id.tv_item_title)).getText().toString();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void folderTab(Activity a) {
        a.findViewById(R.id.qib_taiben_folder).performClick();
        idle();
    }

    private static void save(Activity a) {
        a.findViewById(R.id.top_bar_right_text).performClick();
        idle();
    }

    private static String tip(Activity a) {
        return ((TextView) a.findViewById(R.id.tip_text)).getText().toString();
    }

    private static Dialog sheetChoice(MainActivity m, int choice) {
        m.findViewById(R.id.iv_main_create).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(choice).performClick();
        // idleFor also runs tasks delayed up to 500 ms after the tap, not just immediate ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return sheet;
    }

    private static void tapDialog(String action) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the dialog's view tree for the label text, matching substrings regardless of
        // case.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, action, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick(); // the button comes after the message
        idle();
    }

    @Test
    public void scriptListIsNewestFirstAndTabsSwitch() {
        script("old");
        script("new");
        MainActivity m = main();
        // "new" was inserted second and has the higher id, yet shows first: the list is newest
        // first.
        assertEquals("new", topTitle(m, R.id.recycler_main_taiben));
        assertEquals(View.GONE, shown(m, R.id.iv_main_empty_taiben));

        // On the folder tab the icon switches to its selected image and the script list hides;
        // with no folders, the empty image shows.
        folderTab(m);
        assertEquals(R.mipmap.ic_main_taiben_folder_sel, image(m, R.id.qib_taiben_folder));
        assertEquals(View.GONE, shown(m, R.id.recycler_main_taiben));
        assertEquals(View.VISIBLE, shown(m, R.id.recycler_main_taiben_folder));
        assertEquals(View.VISIBLE, shown(m, R.id.iv_main_empty_taiben_folder));

        // Switching back restores the script list and hides the folder empty image.
        m.findViewById(R.id.qib_taiben).performClick();
        assertEquals(R.mipmap.ic_main_taiben_sel, image(m, R.id.qib_taiben));
        assertEquals(View.VISIBLE, shown(m, R.id.recycler_main_taiben));
        assertEquals(View.GONE, shown(m, R.id.iv_main_empty_taiben_folder));
    }

    @Test
    public void createScriptFromTheSheetPutsItOnTop() {
        script("first");
        MainActivity m = main();
        sheetChoice(m, R.id.iv_create_taiben);
        // The edit page is opened with the exact intent the sheet started.
        Activity page = open(ModifyTaibenActivity.class, next(m, ModifyTaibenActivity.class));
        ((EditText) page.findViewById(R.id.et_taiben_title)).setText("Speech");
        ((EditText) page.findViewById(R.id.et_taiben_content)).setText("Hi");
        // Saving finishes the edit page, and the main list reloads with the new script above
        // "first".
        save(page);
        assertTrue(page.isFinishing());
        assertEquals("Speech", topTitle(m, R.id.recycler_main_taiben));

        // The close choice dismisses the sheet and starts nothing.
        Dialog sheet = sheetChoice(m, R.id.iv_create_close);
        assertFalse(sheet.isShowing());
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void createFolderFromTheSheetWithAChosenScript() {
        long s = script("Speech");
        MainActivity m = main();
        sheetChoice(m, R.id.iv_create_folder);
        Activity page = open(ModifyFolderActivity.class, next(m, ModifyFolderActivity.class));
        ((EditText) page.findViewById(R.id.et_folder_title)).setText("Work");
        // Checks position 0, the only script, so the folder links to s.
        shadowOf((ListView) page.findViewById(R.id.lv_folder_taiben)).performItemClick(0);
        save(page);
        assertTrue(page.isFinishing());
        folderTab(m);
        assertEquals("Work", topTitle(m, R.id.recycler_main_taiben_folder));
        // The link row stores the chosen script's id.
        assertEquals(s, LitePal.findAll(TaibenFolderItemModel.class).get(0).getTaibenId());
    }

    @Test
    public void openScriptShowsItsTitleAndText() {
        script("Speech");
        MainActivity m = main();
        top(m, R.id.recycler_main_taiben).performClick();
        Activity page = open(DetailsTaibenActivity.class, next(m, DetailsTaibenActivity.class));
        assertEquals("Speech", ((TextView) page.findViewById(R.id.tv_details_title)).getText().toString());
        assertEquals("Speech text", ((TextView) page.findViewById(R.id.tv_details_content)).getText().toString());
    }

    @Test
    public void editFolderUpdatesTitleAndScripts() {
        folder("Work", script("A"));
        long b = script("B");
        MainActivity m = main();
        folderTab(m);
        top(m, R.id.recycler_main_taiben_folder).performClick();
        Activity page = open(ModifyFolderActivity.class, next(m, ModifyFolderActivity.class));
        EditText title = page.findViewById(R.id.et_folder_title);
        ListView lv = page.findViewById(R.id.lv_folder_taiben);
        assertEquals("Work", title.getText().toString());
        assertTrue(lv.isItemChecked(1)); // A (B is newer)
        title.setText("Home");
        // Clicking 0 checks B and clicking 1 unchecks A, leaving only B checked.
        shadowOf(lv).performItemClick(0);
        shadowOf(lv).performItemClick(1);
        save(page);
        assertEquals("Home", topTitle(m, R.id.recycler_main_taiben_folder));
        List<TaibenFolderItemModel> items = LitePal.findAll(TaibenFolderItemModel.class);
        // Saving replaces the folder's links rather than adding to them: one row, pointing at B.
        assertEquals(1, items.size());
        assertEquals(b, items.get(0).getTaibenId());
    }

    @Test
    public void deleteFolderRemovesItAndItsRows() {
        folder("Work", script("A"));
        MainActivity m = main();
        folderTab(m);
        // qib_item is the row's delete button, which asks for confirmation in a dialog.
        top(m, R.id.recycler_main_taiben_folder).findViewById(R.id.qib_item).performClick();
        tapDialog("确定");
        assertEquals(0, list(m, R.id.recycler_main_taiben_folder).getItemCount());
        assertEquals(View.VISIBLE, shown(m, R.id.iv_main_empty_taiben_folder));
        // Deleting a folder also deletes its link rows.
        assertEquals(0, LitePal.count(TaibenFolderModel.class));
        assertEquals(0, LitePal.count(TaibenFolderItemModel.class));
    }

    @Test
    public void refreshReloadsBothListsAndDropsFoldersWithoutScripts() {
        folder("FA", script("A"));
        long b = script("B");
        long fb = folder("FB", b);
        MainActivity m = main();
        // Deleting B directly leaves folder FB linked to a missing script.
        LitePal.delete(TaibenModel.class, b);
        // A refresh event with id 0 makes the main page reload both lists.
        EventBus.getDefault().post(new RefreshMainEvent("Refresh", 0));
        idle();
        assertEquals(1, list(m, R.id.recycler_main_taiben).getItemCount());
        assertEquals(1, list(m, R.id.recycler_main_taiben_folder).getItemCount());
        // The refresh drops FB, which no longer has a script, along with its link row; FA keeps
        // its one link.
        assertNull(LitePal.find(TaibenFolderModel.class, fb));
        assertEquals(1, LitePal.count(TaibenFolderItemModel.class));
    }

    @Test
    public void settingsOpensMineAndTheServiceKeepsRunning() {
        MainActivity m = main();
        // An empty database shows the script empty image.
        assertEquals(View.VISIBLE, shown(m, R.id.iv_main_empty_taiben));
        // MainActivity starts SuspendwindowService when it opens.
        Intent service = shadowOf(m).getNextStartedService();
        assertEquals(SuspendwindowService.class.getName(), service.getComponent().getClassName());
        // Calls onStartCommand directly to confirm the sticky restart mode.
        assertEquals(Service.START_STICKY, Robolectric.buildService(SuspendwindowService.class).get().onStartCommand(service, 0, 1));
        m.findViewById(R.id.top_bar_right_image).performClick();
        next(m, MineActivity.class);
    }

    @Test
    public void emptyTitleOrNoScriptIsRefusedWithATip() {
        script("A");
        // A null intent opens the page as a new script with empty fields.
        Activity taiben = open(ModifyTaibenActivity.class, null);
        save(taiben);
        // An empty title is refused with a tip, and the page stays open.
        assertEquals("请输入标题", tip(taiben));
        assertFalse(taiben.isFinishing());

        Activity folder = open(ModifyFolderActivity.class, null);
        save(folder);
        assertEquals("请输入文件夹名称", tip(folder));
        ((EditText) folder.findViewById(R.id.et_folder_title)).setText("Work");
        save(folder);
        // A titled folder with no script checked is still refused.
        assertEquals("请选择台本", tip(folder));
        assertFalse(folder.isFinishing());
    }

    @Test
    public void cancelledDeleteAndZeroIdEventsChangeNothing() {
        folder("Work", script("A"));
        MainActivity m = main();
        folderTab(m);
        top(m, R.id.recycler_main_taiben_folder).findViewById(R.id.qib_item).performClick();
        // Cancel closes the dialog and keeps both the folder and its list row.
        tapDialog("取消");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, list(m, R.id.recycler_main_taiben_folder).getItemCount());
        assertEquals(1, LitePal.count(TaibenFolderModel.class));

        // A Create event with id 0 changes nothing: the list still holds its one script.
        EventBus.getDefault().post(new RefreshMainEvent("Create", 0));
        assertEquals(1, list(m, R.id.recycler_main_taiben).getItemCount());
    }
}
