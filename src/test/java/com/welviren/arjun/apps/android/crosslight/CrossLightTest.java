/*
 * Runs the cross, lamp and about screens under Robolectric and checks what a user would see and
 * hold: full-screen windows, the drawables shown, wake locks and sensor listeners across the
 * lifecycle, the menu, tilt-driven rotation and colour, and the night or day choice of filter. An
 * accelerometer is registered before each test and kept in fields, so tilt can later feed readings
 * to whatever listener the started activity has registered. Helpers start CrossActivity, open the
 * other screens through its menu, and read back the rotation its animation applies.
 */
package com.welviren.arjun.apps.android.crosslight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

/** Starts the app's screens under Robolectric and drives them as a person would. */
@RunWith(RobolectricTestRunner.class)
public class CrossLightTest
{
	/**
	 * Expected filters, compared by value with what the activity sets for the wood and neon menu
	 * choices.
	 */
	static final PorterDuffColorFilter WOOD = new PorterDuffColorFilter(0x00000000, PorterDuff.Mode.SRC_ATOP);
	static final PorterDuffColorFilter NEON = new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);

	SensorManager sm;
	Sensor accelerometer;

	/**
	 * Registers an accelerometer with the shadow sensor manager before every test, so
	 * getDefaultSensor returns it and the activity started later has a sensor to listen to.
	 */
	@Before
	public void addAccelerometer()
	{
		sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	void tilt(float x)
	{
		// Sends one reading, with gravity on z and x as the sideways push, to every listener on
		// the shadow manager, so it only has an effect after the activity has registered.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {x, 0, 9.8f}).setTimestamp(System.nanoTime()).build());
	}

	/** The angle that the cross's animation leaves it at. */
	static long shownAngle(ImageView image)
	{
		Animation animation = image.getAnimation();
		// Sizes must be set before getTransformation; the transformation is then sampled at time 0
		// and the rotation read back from its matrix.
		animation.initialize(10, 10, 10, 10);
		Transformation t = new Transformation();
		animation.getTransformation(0, t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		// For a pure rotation the matrix holds the sine in MSKEW_Y and the cosine in MSCALE_X, so
		// atan2 gives the angle; at 8 degrees that is atan2(0.139, 0.990), which rounds to 8.
		return Math.round(Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])));
	}

	static void assertFullScreen(Activity activity)
	{
		assertTrue((activity.getWindow().getAttributes().flags & LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	CrossActivity start()
	{
		// setup() runs create, start, post-create, resume and visible, so the wake lock and the
		// sensor listener are already in place when this returns.
		return Robolectric.buildActivity(CrossActivity.class).setup().get();
	}

	/** Picks the menu item on the cross screen and starts the screen that it opened. */
	<T extends Activity> ActivityController<T> open(int item, Class<T> screen)
	{
		CrossActivity cross = start();
		assertTrue(shadowOf(cross).clickMenuItem(item));
		// Builds the target screen from the intent the click actually started, so the test follows
		// the real launch path instead of a fresh intent.
		Intent opened = shadowOf(cross).getNextStartedActivity();
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(screen, opened).setup();
	}

	@Test
	public void launcherStartsTheCrossAndStopLetsGo()
	{
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(CrossActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<CrossActivity> controller = Robolectric.buildActivity(CrossActivity.class, launch).setup();
		CrossActivity activity = controller.get();
		assertFullScreen(activity);
		ImageView cross = activity.findViewById(R.id.cross);
		assertEquals(R.drawable.crosspine, shadowOf(cross.getDrawable()).getCreatedFromResId());
		PowerManager.WakeLock wl = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wl.isHeld());
		assertTrue(shadowOf(sm).hasListener(activity, accelerometer));
		// The wake lock and the listener are expected to follow the visible lifetime: dropped on
		// stop, taken again on restart and resume, and gone after destroy.
		controller.pause().stop();
		assertFalse(wl.isHeld());
		assertFalse(shadowOf(sm).hasListener(activity));
		controller.restart().resume();
		assertTrue(wl.isHeld());
		assertTrue(shadowOf(sm).hasListener(activity, accelerometer));
		controller.pause().stop().destroy();
		assertFalse(wl.isHeld());
		assertFalse(shadowOf(sm).hasListener(activity));
	}

	@Test
	public void tiltTurnsTheCrossByWholeDegrees()
	{
		ImageView cross = start().image;
		tilt(3.5f);
		// Expected angles: 3.5 gives 8, while 9 and -20 both stop at 15 degrees, one each way, so
		// the turn is capped at that size.
		assertEquals(8, shownAngle(cross));
		tilt(9f);
		assertEquals(15, shownAngle(cross));
		tilt(-20f);
		assertEquals(-15, shownAngle(cross));
		// With the animation cleared, a new reading is expected to set none.
		cross.clearAnimation();
		tilt(-8f);
		assertNull(cross.getAnimation());
	}

	@Test
	public void menuSwitchesWoodAndNeon()
	{
		CrossActivity activity = start();
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(4, menu.size());
		for (int id : new int[] {R.id.wood, R.id.colors, R.id.about, R.id.flashlight})
		{
			assertNotNull(menu.findItem(id));
		}
		assertTrue(shadowOf(activity).clickMenuItem(R.id.colors));
		assertEquals(NEON, activity.image.getColorFilter());
		assertTrue(shadowOf(activity).clickMenuItem(R.id.wood));
		assertEquals(WOOD, activity.image.getColorFilter());
		// R.id.cross is a view, not a menu item, so the click is expected to go unhandled.
		assertFalse(shadowOf(activity).clickMenuItem(R.id.cross));
	}

	@Test
	public void nightStartsNeonAndDayWood()
	{
		TimeZone zone = TimeZone.getDefault();
		try
		{
			for (int hour : new int[] {5, 19, 12})
			{
				// A zone whose clock reads hour:30 now, far from the hour's edges; by day no filter is set.
				long offset = (hour * 60 + 30) * 60000L - System.currentTimeMillis() % 86400000L;
				// The offset is the target time of day minus the current UTC time of day; at 10:00
				// UTC and hour 5 that is 19,800,000 - 36,000,000 = -16,200,000 ms, four and a half
				// hours west. The default zone is shared by the whole JVM, so finally restores it.
				TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
				assertEquals("hour " + hour, hour == 12 ? null : NEON, start().image.getColorFilter());
			}
		}
		finally
		{
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void neonChangesColourOnEachArrivalAtFullTilt()
	{
		CrossActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.colors);
		tilt(10f);
		int first = activity.color;
		// The colour reached at +10 is expected to have every bit of this mask set; the one
		// reached at -10 is checked against a different mask below.
		assertEquals(0xFF008000, first & 0xFF008000);
		assertEquals(new PorterDuffColorFilter(first, PorterDuff.Mode.SRC_ATOP), activity.image.getColorFilter());
		activity.image.setColorFilter(null);
		// Holding at full tilt must not pick or apply a colour again; only a new arrival does,
		// which the tilt back to 0 makes possible.
		tilt(10f);
		assertNull(activity.image.getColorFilter());
		tilt(0f);
		tilt(-10f);
		int second = activity.color;
		assertEquals(0xFF800000, second & 0xFF800000);
		tilt(0f);
		tilt(10f);
		// Coming back to +10 is expected to keep the second colour and put its filter back on the
		// image.
		assertEquals(second, activity.color);
		assertEquals(new PorterDuffColorFilter(second, PorterDuff.Mode.SRC_ATOP), activity.image.getColorFilter());
		shadowOf(activity).clickMenuItem(R.id.wood);
		tilt(0f);
		// After choosing wood, tilting to either side leaves the wood filter in place.
		tilt(-10f);
		assertEquals(WOOD, activity.image.getColorFilter());
	}

	@Test
	public void lampOpensBrightAndLetsGoOnClose()
	{
		ActivityController<LightActivity> controller = open(R.id.flashlight, LightActivity.class);
		LightActivity lamp = controller.get();
		assertFullScreen(lamp);
		// The lamp keeps the screen on through the window flag as well as through its own tagged
		// wake lock.
		assertTrue((lamp.getWindow().getAttributes().flags & LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		ImageView light = lamp.findViewById(R.id.lamp);
		assertEquals(R.drawable.lamp, shadowOf(light.getDrawable()).getCreatedFromResId());
		PowerManager.WakeLock wl = ShadowPowerManager.getLatestWakeLock();
		assertEquals("CrossFlashLight", shadowOf(wl).getTag());
		assertTrue(wl.isHeld());
		controller.pause().stop();
		assertFalse(wl.isHeld());
		controller.restart().resume();
		assertTrue(wl.isHeld());
		controller.pause().stop().destroy();
		assertFalse(wl.isHeld());
	}

	@Test
	public void aboutShowsTheAboutText()
	{
		AboutActivity about = open(R.id.about, AboutActivity.class).get();
		TextView text = about.findViewById(R.id.aboutText);
		// Compares against the string resource, so the test holds whatever the text says.
		assertEquals(about.getString(R.string.aboutContent), text.getText().toString());
	}
}
