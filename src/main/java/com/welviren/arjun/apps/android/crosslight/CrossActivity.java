/*
 * Tilts a cross image to follow the device's sideways acceleration and tints it neon after dark or
 * on request. onCreate sets up the window, a screen wake lock and the image, prebuilds every
 * one-degree rotation, and registers for accelerometer events. Each event turns the x reading into
 * a whole angle with getNewDegree and applies a prebuilt rotation from getRotation. onStop and
 * onRestart pair the listener and the wake lock.
 */
package com.welviren.arjun.apps.android.crosslight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.util.Calendar;
import java.util.Random;

public class CrossActivity extends Activity implements SensorEventListener
{
	static final int RANGE = 30;
	static final int MAX_ANGLE = 15;
	static final int CW = 1;
	static final int ACW = -1;
	/**
	 * Row 0 holds anticlockwise steps ending at 14 down to -15 degrees; row 1 holds clockwise
	 * steps ending at -14 up to 15.
	 */
	RotateAnimation [][] rotation = new RotateAnimation[2][RANGE];

	//UI variables
	ImageView image;//The image that rotates
	
	//The sensor interfaces
	SensorManager sm;
	Sensor accelerometer;
	
	//Keep the screen awake
	PowerManager pm;
	PowerManager.WakeLock wl;
	
	//Accelerometer variables
	int olddegree = 0, newdegree = 0;
	
	//Cross settings
	static final int WOOD = 0;
	static final int COLORS = 1;
	int crosstype = WOOD;
	/**
	 * color is the last neon tint and the next random seed; colorcounter picks which channel gets
	 * a forced high bit.
	 */
	int color = 0, colorcounter = 0;
	Random random;
	static final PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP; 
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//No status bar
        
        //Keep the screen on
        this.pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        this.wl = this.pm.newWakeLock (PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "CrossLight");
        this.wl.acquire();
        
        setContentView(R.layout.main);
        // Must be found before setCrossType below, which filters this image.
        image = findViewById(R.id.cross);
        
        //Check if it's night, if so, use neon crosses
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 6 || hour > 18)//before 6am or from 7pm on
        {
        	setCrossType(COLORS);
        }
        
        initializeRotationMatrix();
        
        sm = (SensorManager)getSystemService(SENSOR_SERVICE);
        accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sm.registerListener(this,
        		accelerometer,
        		SensorManager.SENSOR_DELAY_NORMAL);
        random = new Random();
    }
    
    /** Menu items **/
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu, menu);
		return true;
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.wood:
			setCrossType(WOOD);
			break;
		case R.id.colors:
			setCrossType(COLORS);
			break;
		case R.id.flashlight:
			startActivity(new Intent(CrossActivity.this, LightActivity.class));
			break;
		case R.id.about:
			startActivity(new Intent(CrossActivity.this, AboutActivity.class));
			break;
		default:
			return false;
		}
		return true;
	}
	
	/**Set the cross type: wood or neon **/
	void setCrossType(int type)
	{
		crosstype = type;
		if (type == WOOD)
		{
			// With SRC_ATOP a fully transparent color leaves every pixel unchanged, giving the
			// plain wooden look.
			image.setColorFilter(0x00000000, mode);
		}
		else
		{
			// Opaque white with SRC_ATOP paints every visible pixel white, keeping the cross's
			// shape from its alpha.
			image.setColorFilter(0xFFFFFFFF, mode);
		}
	}
	
	/**	Anticipate all rotation matrix changes **/
	void initializeRotationMatrix()
	{
		LinearInterpolator linearPolator = new LinearInterpolator(); 		
 
		//Intitialize anti-clockwise rotations
		for(int i = 0; i < RANGE; i+=1)
		{ 
			// For example, i = 0 turns from 15 to 14, and i = 29 ends at -15.
			int newdeg = (MAX_ANGLE - 1 - i);
			int olddeg = 1 + newdeg;//Offset of one
			rotation[0][i] = new RotateAnimation(olddeg, newdeg,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			// fillAfter keeps the image at newdeg after the instant animation, until the next one
			// starts.
			rotation[0][i].setFillAfter(true);
			rotation[0][i].setInterpolator(linearPolator);
			rotation[0][i].setDuration(0);// Make animation instant
		}
		
		//Intitialize clockwise rotations
		for(int i = 0; i < RANGE; i+=1)
		{ 
			int newdeg = (i - MAX_ANGLE + 1);
			int olddeg = -1 + newdeg;
			rotation[1][i] = new RotateAnimation(olddeg, newdeg,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotation[1][i].setFillAfter(true);
			rotation[1][i].setInterpolator(linearPolator);
			rotation[1][i].setDuration(0);// Make animation instant
		}
	
	}
	
	/**
	 * Inverts the table layout: ACW with -3 gives index 17, whose end angle is 14 - 17 = -3.
	 * onSensorChanged keeps indices in range, since ACW runs only below the previous angle (so at
	 * most 14) and CW only above it (so at least -14).
	 */
	RotateAnimation getRotation(int newdegree, int direction)
	{
		return (ACW == direction)
				? rotation[0][MAX_ANGLE-1-newdegree]
				: rotation[1][newdegree+MAX_ANGLE-1];
	}
	
	
	/**
	 * Clamps the x acceleration to -7..+7 and maps it
	 * to a degree between -MAX_ANGLE and +MAX_ANGLE.
	 */
	int getNewDegree(float xaccel)
	{
		final float MAX_ACCEL = 7.0f;
		if (xaccel > MAX_ACCEL)
		{
			xaccel = MAX_ACCEL;
		}
		else if (xaccel < -MAX_ACCEL)
		{
			xaccel = -MAX_ACCEL;
		}
		// Yields -15..15; 3.5 gives 7.5, which rounds to 8, and about 6.77 or more already rounds
		// to 15.
		return Math.round((xaccel/MAX_ACCEL)*MAX_ANGLE);
	}
	
	public void onSensorChanged(SensorEvent event) {
		newdegree = getNewDegree(event.values[0]);
		// Equal angles start no animation, so the last filled-after rotation stays.
		if (newdegree < olddegree)
		{
			image.startAnimation(this.getRotation(newdegree, ACW));
		}
		else if (newdegree > olddegree)
		{
			image.startAnimation(this.getRotation(newdegree, CW));
		}
		
		// Fires once per arrival at full tilt; holding at 15 changes nothing because olddegree
		// then equals newdegree.
		if (MAX_ANGLE == Math.abs(newdegree)
			&& olddegree != newdegree
			&& COLORS == crosstype)
		{
			//Neon crosses: change colors randomly
			colorcounter++;
			// Incremented first, so counts 1 and 2 pick an opaque random color with the top green
			// or red bit set, while a count of 3 resets to 0 and reapplies the previous color.
			if (colorcounter == 0)
			{
				this.color = (random.nextInt() | 0xFF000080);
			}
			else if (1 == colorcounter)
			{
				this.color = (random.nextInt() | 0xFF008000);
			}
			else if (2 == colorcounter)
			{
				this.color = (random.nextInt() | 0xFF800000);
			}
			else if (colorcounter > 2)
			{
				colorcounter = 0;
			}
			image.setColorFilter(this.color, mode);
			// Seeding with the applied color makes the next color depend on this one.
			random.setSeed(this.color);
		}
		olddegree = newdegree;
		
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Ignore
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// While stopped no angles arrive; after onRestart, comparison resumes from the stored
		// olddegree.
		sm.unregisterListener(this, accelerometer);
		// Balances the acquire in onCreate or onRestart.
		this.wl.release();
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		this.wl.acquire();
		sm.registerListener(this,
				accelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);
	}
}
