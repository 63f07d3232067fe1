package com.zennedex.yuelm.activity.photo;

import com.zennedex.yuelm.AppTest;
import com.zennedex.yuelm.R;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TestScreenTest extends AppTest {

    /** The developer screen opens (nothing in the app constructs SearchFriendAdapter, its only starter); 添加 does nothing. */
    @Test
    public void developerScreenOpens() {
        TestActivity screen = start(TestActivity.class);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("添加"));
        screen.findViewById(R.id.iv_add).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
