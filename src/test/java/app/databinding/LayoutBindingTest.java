/*
 * Inflates the return-item dialog layout through its generated binding inside an activity
 * Robolectric has set up. It then checks that the binding's fields are the layout's views: the
 * input's id, the input layout's edit text and the cancel label from string resources.
 */
package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.dorvavia.android.transz.R;

/** The resource path end to end: aapt's package, R, a real layout inflated through its binding. */
@RunWith(RobolectricTestRunner.class)
public class LayoutBindingTest {

    @Test
    public void returnItemDialogInflatesThroughItsBinding() {
        // The activity supplies the context the inflater uses; no parent is given, so the inflated
        // root is attached to nothing.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReturnItemDialogBinding binding =
                ReturnItemDialogBinding.inflate(LayoutInflater.from(activity), null, false);

        assertEquals(R.id.return_qty_input_field, binding.returnQtyInput.getId());
        assertNotNull(binding.returnQtyLayout.getEditText());
        assertEquals(activity.getString(R.string.cancel), binding.cancelBtn.getText().toString());
    }
}
