/*
 * Checks the mappings between app values and the codes sent on: Sex labels to codes, product names
 * to manufacturer codes and back, binary week masks to hex, and the password hash. The Sex check
 * reads its labels from the app's string resources, which is why the Robolectric runner is used.
 */
package com.meizu.smart.wristband.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.utils.NumberFormat;
import com.meizu.smart.wristband.utils.PwdCrypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The codes sent to the server and the band: sex, product, alarm week mask, password hash. */
@RunWith(RobolectricTestRunner.class)
public class CodesTest {

    @Test
    public void sexFromEitherLabelSet() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("1", Sex.fromLabel(context, context.getString(R.string.sex_male)).getCode());
        assertEquals("0", Sex.fromLabel(context, context.getString(R.string.sex_female)).getCode());
        // Every constant must map back from its own label.
        for (Sex sex : Sex.values()) {
            // the profile screen shows getStringId() and reads the picked label back
            assertSame(sex, Sex.fromLabel(context, context.getString(sex.getStringId())));
        }
        // The second label set maps onto the same constants as the first.
        assertSame(Sex.MALE, Sex.fromLabel(context, context.getString(R.string.man)));
        assertSame(Sex.FEMALE, Sex.fromLabel(context, context.getString(R.string.female)));
        // An unknown label gives null, not a default.
        assertNull(Sex.fromLabel(context, "?"));
    }

    @Test
    public void productCodesBothWays() {
        String[] products = {"HYX", "FITBANDC", "LEV01", "B103", "B522", "B521", "B502", "B521A", "B522A", "B502A",
                "WL010", "Meizu H1"};
        for (String product : products) {
            // Each name must survive encoding and then decoding, so the two tables stay inverse
            // for these names.
            assertEquals(product, Producter.manufacturerToDeviceType(Producter.deviceTypeToManufacturer(product)));
        }
        assertEquals("016", Producter.deviceTypeToManufacturer("B521"));
        // An unknown name gives an empty code rather than null.
        assertEquals("", Producter.deviceTypeToManufacturer("R23"));
        // Several codes can name one product: "099" decodes to B521, while B521 itself encodes to
        // "016".
        assertEquals("B521", Producter.manufacturerToDeviceType("099"));
        assertTrue(Producter.isB52Set("B522") && !Producter.hasHeartRate("B522"));
        // A null name is accepted and answers false.
        assertFalse(Producter.isB52Set(null));
    }

    @Test
    public void weekMaskToHexAndPasswordHash() throws Exception {
        // Leading zeros are dropped and letters are upper case: "00000001" gives "1", not "01".
        assertEquals("1", NumberFormat.BToH("00000001"));
        assertEquals("7F", NumberFormat.BToH("01111111"));
        assertEquals("80", NumberFormat.BToH("10000000"));

        // A fixed expected value, so any change to the hashing fails here.
        assertEquals("2251022057731868917119086224872421513662", PwdCrypto.encrypt("123456"));
        // Empty and null passwords give null instead of a hash.
        assertNull(PwdCrypto.encrypt(""));
        assertNull(PwdCrypto.encrypt(null));
    }
}
