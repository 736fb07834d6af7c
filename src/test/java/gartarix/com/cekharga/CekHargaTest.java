/*
 * Robolectric tests that drive the app's screens as a user would, then check toasts, dialog
 * titles, started activities, stored rows and the exported CSV. The helpers scan, isi and jawabYa
 * stand in for the barcode scanner, typing and tapping a dialog's positive button, and teks reads
 * a field back. simpan and jumlah go straight to DBAdapter to seed a row or count rows without
 * using a screen. csv names the file that export writes and import reads.
 */
package gartarix.com.cekharga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CekHargaTest {

    /**
     * Parallel to UBIN: the tile at index i must open the screen at index i, so both need the same
     * order and length.
     */
    private static final List<Class<? extends Activity>> LAYAR =
            Arrays.asList(TambahBarang.class, LihatHarga.class, UpdateHarga.class, ExportImport.class);
    private static final int[] UBIN = {R.id.add, R.id.view, R.id.update, R.id.img_export_import};

    @Test
    public void launcherMembukaMenuDanMenuMembukaSetiapLayar() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int i = 0; i < UBIN.length; i++) {
            // A fresh menu is built on each pass because tapping a tile finishes the menu, as
            // checked just below.
            MenuUtama menu = Robolectric.buildActivity(MenuUtama.class, launcher).setup().get();
            menu.findViewById(UBIN[i]).performClick();
            // dimulai takes the next started activity off the shadow's queue, so each tap is
            // checked against the intent it just fired.
            assertEquals(LAYAR.get(i).getName(), dimulai(menu));
            assertTrue(menu.isFinishing());
        }
    }

    @Test
    public void backDariSetiapLayarMembukaMenu() {
        for (Class<? extends Activity> kelas : LAYAR) {
            // Every screen in LAYAR is checked the same way: Back starts MenuUtama and finishes
            // the screen.
            Activity layar = Robolectric.buildActivity(kelas).setup().get();
            layar.onBackPressed();
            assertEquals(MenuUtama.class.getName(), dimulai(layar));
            assertTrue(layar.isFinishing());
        }
    }

    @Test
    public void tambahBarangMenyimpanDanMenawarkanBarangYangSudahAda() {
        TambahBarang layar = Robolectric.buildActivity(TambahBarang.class).setup().get();
        layar.findViewById(R.id.simpan).performClick();
        // Saving before any scan gives only a toast.
        assertEquals("Silahkan Scan Barang", ShadowToast.getTextOfLatestToast());
        // With activity checking on, the scanner intent has no app to resolve it, which leads to
        // the toast about the missing scanner; checking is turned off again so scan can catch the
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        layar.findViewById(R.id.barcode).performClick();
        assertEquals("Aplikasi Scanner Tidak Ada", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        scan(layar, "899");
        isi(layar, R.id.nama_barang, "Gula");
        isi(layar, R.id.harga_beli, "10000");
        isi(layar, R.id.harga_jual_ecer, "12000");
        isi(layar, R.id.harga_jual_kulak, "11000");
        layar.findViewById(R.id.simpan).performClick();
        assertEquals("Barang Tersimpan", ShadowToast.getTextOfLatestToast());
        // jumlah gives the row count as a string, so a single stored row reads "1", and the
        // barcode field is cleared after a successful save.
        assertEquals("1", jumlah("899"));
        assertEquals("", teks(layar, R.id.barcode));

        // Scanning a code that is already stored prompts "Barang Sudah Ada", and answering yes
        // opens LihatHarga.
        scan(layar, "899");
        jawabYa("Barang Sudah Ada");
        assertEquals(LihatHarga.class.getName(), dimulai(layar));

        // Dropping the table makes the next save fail, and the barcode "777" left in the field
        // shows the form is not cleared on that path.
        RuntimeEnvironment.getApplication().openOrCreateDatabase("DBHarga", 0, null).execSQL("DROP TABLE tb_harga");
        layar = Robolectric.buildActivity(TambahBarang.class).setup().get();
        isi(layar, R.id.barcode, "777");
        isi(layar, R.id.nama_barang, "Teh");
        isi(layar, R.id.harga_beli, "4000");
        isi(layar, R.id.harga_jual_ecer, "5000");
        isi(layar, R.id.harga_jual_kulak, "4500");
        layar.findViewById(R.id.simpan).performClick();
        assertEquals("777", teks(layar, R.id.barcode));
    }

    @Test
    public void updateHargaMemuatDanMengubahBarang() {
        simpan("899", "Gula", "10000", "12000", "11000");
        UpdateHarga layar = Robolectric.buildActivity(UpdateHarga.class).setup().get();
        // The scan loads the seeded prices, the save updates them, and a rescan shows 10500 read
        // back from the database.
        scan(layar, "899");
        assertEquals("10000", teks(layar, R.id.harga_beli));
        isi(layar, R.id.harga_beli, "10500");
        layar.findViewById(R.id.simpan).performClick();
        assertEquals("Barang Telah Di Update", ShadowToast.getTextOfLatestToast());
        scan(layar, "899");
        assertEquals("10500", teks(layar, R.id.harga_beli));

        scan(layar, "123");
        // The prompt for an unknown code is cancelled, and after saving, the typed "500" is still
        // in the field.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        isi(layar, R.id.harga_beli, "500");
        layar.findViewById(R.id.simpan).performClick();
        assertEquals("500", teks(layar, R.id.harga_beli));

        scan(layar, "123");
        // Answering yes to "Barang Tidak Ada" opens TambahBarang.
        jawabYa("Barang Tidak Ada");
        assertEquals(TambahBarang.class.getName(), dimulai(layar));
    }

    @Test
    public void lihatHargaMenampilkanBarangTanpaTombolSimpan() {
        simpan("899", "Gula", "10000", "12000", "11000");
        LihatHarga layar = Robolectric.buildActivity(LihatHarga.class).setup().get();
        assertEquals(View.GONE, layar.findViewById(R.id.simpan).getVisibility());
        scan(layar, "899");
        assertEquals(Arrays.asList("Gula", "10000", "12000", "11000"), Arrays.asList(teks(layar, R.id.nama_barang),
                teks(layar, R.id.harga_beli), teks(layar, R.id.harga_jual_ecer), teks(layar, R.id.harga_jual_kulak)));

        // An unknown code brings up the same prompt as in UpdateHarga.
        scan(layar, "123");
        assertEquals("Barang Tidak Ada", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void exportMenulisCsvSetelahOk() throws Exception {
        ExportImport layar = Robolectric.buildActivity(ExportImport.class).setup().get();
        layar.findViewById(R.id.bt_export).performClick();
        // An empty database gives only a toast and shows no dialog.
        assertEquals("Maaf, Tidak ada Data", ShadowToast.getTextOfLatestToast());

        simpan("899", "Gula", "10000", "12000", "11000");
        // Storage is marked mounted, and the file is written only after the user confirms "Export
        // Data".
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        layar.findViewById(R.id.bt_export).performClick();
        jawabYa("Export Data");
        // One row becomes one line with its fields joined by commas in the order code, name, buy,
        // retail and wholesale.
        assertEquals(Arrays.asList("899,Gula,10000,12000,11000"), Files.readAllLines(csv().toPath()));
    }

    @Test
    public void importMemasukkanBarcodeBaruSaja() throws Exception {
        ExportImport layar = Robolectric.buildActivity(ExportImport.class).setup().get();
        layar.findViewById(R.id.bt_import).performClick();
        assertEquals("File Tidak Ada", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // A directory at the CSV path cannot be read as a file, which gives "Import Gagal"; it is
        // deleted so the real file can be written below.
        csv().mkdirs();
        layar.findViewById(R.id.bt_import).performClick();
        assertEquals("Import Gagal", ShadowToast.getTextOfLatestToast());
        csv().delete();

        simpan("899", "Gula", "10000", "12000", "11000");
        try (FileWriter tulis = new FileWriter(csv())) {
            // Row 899 is already stored, a blank line follows, 777 is new, and 555 has a quoted
            // comma and an empty last field.
            tulis.write("899,Gula Baru,1,2,3\n\n777,Teh,4000,5000,4500\n555,\"Gula, Pasir\",1,2,\n");
        }
        layar.findViewById(R.id.bt_import).performClick();
        assertEquals("Data Telah Di Import", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        layar.findViewById(R.id.bt_export).performClick();
        jawabYa("Export Data");
        // 899 keeps its stored values, the blank line adds nothing, and 777 and 555 are added,
        // with 555 exported exactly as it was written.
        assertEquals(Arrays.asList("899,Gula,10000,12000,11000", "777,Teh,4000,5000,4500", "555,\"Gula, Pasir\",1,2,"),
                Files.readAllLines(csv().toPath()));
    }

    /** Taps the barcode field and hands the code back as the outside scanner app would. */
    private static void scan(Activity layar, String kode) {
        // Tapping the field must fire the scanner intent with the ZXing SCAN action. The code
        // comes back in the SCAN_RESULT extra, and the main looper is idled so that work posted by
        // the result runs before the assertions.
        layar.findViewById(R.id.barcode).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(layar).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scanner.intent.getAction());
        shadowOf(layar).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", kode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void jawabYa(String judul) {
        // The latest dialog must carry the expected title. Its positive button is clicked, the
        // looper is idled, and the dialog must then be closed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(judul, shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private static String dimulai(Activity layar) {
        return shadowOf(layar).getNextStartedActivity().getComponent().getClassName();
    }

    private static void isi(Activity layar, int id, String nilai) {
        ((EditText) layar.findViewById(id)).setText(nilai);
    }

    private static String teks(Activity layar, int id) {
        return ((EditText) layar.findViewById(id)).getText().toString();
    }

    /**
     * Export and import both use this file in the public Downloads directory.
     */
    private static File csv() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "DataCekHarga.csv");
    }

    private static void simpan(String kode, String nama, String beli, String ecer, String kulak) {
        // Each helper opens its own DBAdapter and closes it after one call.
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
        db.masukkanHarga(kode, nama, beli, ecer, kulak);
        db.close();
    }

    private static String jumlah(String kode) {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
        // getTotalData returns the count for this code as a string.
        String hasil = db.getTotalData(kode);
        db.close();
        return hasil;
    }
}
