package gartarix.com.cekharga;

import android.os.Bundle;
import android.view.View;

/**
 * Screen for viewing a stored item's name and prices. Scanning, loading the stored values, the
 * prompt for an unknown barcode and Back all come from UpdateHarga; nothing is saved here, so the
 * save bar is hidden.
 */
public class LihatHarga extends UpdateHarga {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        simpan.setVisibility(View.GONE);
    }
}
