/*
 * Runs FlashLightService under Robolectric with a camera shadow that logs every flash mode written
 * through setParameters, then checks the sequence each command produces. The shadow's static log
 * is shared by all tests and cleared before each one. start() builds, creates and starts the
 * service with one intent; later intents go straight to onStartCommand. Strobe tests join the
 * service's mStrobeThread before reading the log. The torch test reads it at once, so it expects
 * torch changes to be applied before onStartCommand returns.
 */
package com.ixlevia.safestcallnotifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlashLightServiceTest.CopyingCamera.class)
public class FlashLightServiceTest {

    /** A camera that, like a real one, hands out a fresh copy of its parameters, and records each flash mode set. */
    @Implements(Camera.class)
    public static class CopyingCamera extends ShadowCamera {
        /**
         * Static, so the service's camera shadow and the test read one log. setUp clears it, or
         * modes from an earlier test would appear here.
         */
        static final List<String> flashModes = new ArrayList<String>();
        /**
         * Shadow of the camera whose parameters were read most recently; the torch test checks
         * that it was released.
         */
        static CopyingCamera last;

        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            last = this;
            // Parameters has no public constructor, so it is built by reflection with a null
            // camera, then filled from the shadow's current values through flatten and unflatten.
            // Because a copy is returned, editing it changes nothing until setParameters is
            // called.
            Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
                    ClassParameter.from(Camera.class, null));
            copy.unflatten(super.getParameters().flatten());
            return copy;
        }

        @Implementation
        @Override
        protected void setParameters(Camera.Parameters parameters) {
            // One entry is logged per setParameters call, recording the mode that was actually
            // applied.
            flashModes.add(parameters.getFlashMode());
            super.setParameters(parameters);
        }
    }

    @Before
    public void setUp() {
        CopyingCamera.flashModes.clear();
    }

    private FlashLightService start(Intent intent) {
        // startCommand(0, 1) passes flags 0 and start id 1; the later direct calls use start id 2.
        return Robolectric.buildService(FlashLightService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void strobeBlinksCountTimesThenStopsItself() throws InterruptedException {
        FlashLightService service = start(new Intent(FlashLightService.START_STROBE)
                .putExtra(FlashLightService.STROBE_VAL, 2));
        // Waits at most five seconds. If the thread is still running after that, the assertion
        // sees a partial log and fails.
        service.mStrobeThread.join(5000);
        // A count of 2 gives two torch/off pairs, and the service is then expected to stop itself.
        assertEquals(List.of("torch", "off", "torch", "off"), CopyingCamera.flashModes);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void strobeStillBlinksAfterATorchRequest() throws InterruptedException {
        FlashLightService service = start(new Intent(FlashLightService.START_FLASH_LIGHT));
        service.mStrobeThread.join(5000);
        // The torch left on by the first intent must not block the strobe. The expected log is
        // that torch entry plus one torch/off pair for a count of 1.
        service.onStartCommand(new Intent(FlashLightService.START_STROBE)
                .putExtra(FlashLightService.STROBE_VAL, 1), 0, 2);
        service.mStrobeThread.join(5000);
        assertEquals(List.of("torch", "torch", "off"), CopyingCamera.flashModes);
    }

    @Test
    public void torchTurnsOnThenOffAndReleasesCamera() {
        FlashLightService service = start(new Intent(FlashLightService.START_FLASH_LIGHT));
        assertEquals(List.of("torch"), CopyingCamera.flashModes);

        service.onStartCommand(new Intent(FlashLightService.STOP_FLASH_LIGHT), 0, 2);
        assertEquals(List.of("torch", "off"), CopyingCamera.flashModes);
        // last is the camera from the latest getParameters call, which the stop request must
        // release.
        assertTrue(CopyingCamera.last.isReleased());
    }
}
