/*
 * Lets the user edit one piece of text, style it, and return the text and its styling as result
 * extras. onCreate binds the views, then posts a Runnable that reads the incoming extras
 * (position, text, font, colours, shadow, background) into the fields and widgets and opens the
 * keyboard. Four option buttons switch between style panels and close the keyboard. A layout
 * listener hides the lower bar while the keyboard is up and re-clicks the last chosen option once
 * it closes. Seek bars change text alpha, shadow radius and background alpha live, and OK writes
 * everything back into the same extras bundle.
 */
package com.dorratra.app.textcontoll.contoller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.postermaker.app.R;

public class EditTextActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private RelativeLayout colorOptionLayout;
	/**
	 * True until the keyboard is seen open; while false, each layout pass with the keyboard closed
	 * re-clicks clickedView.
	 */
	boolean keyboardHidden = true;
	private RelativeLayout fontOptionLayout;
	private ImageView backgroundView;
	private RelativeLayout shadowOptionLayout;
	private RelativeLayout bgOptionLayout;
	private RelativeLayout fontPanel;
	private RelativeLayout colorPanel;
	private RelativeLayout shadowPanel;
	private RelativeLayout bgPanel;
	private ImageButton backButton;
	private RelativeLayout keyboardLayout;

	private ResizeFitEditText editText;
	private ImageButton okButton;
	private TextView hintText;

	/**
	 * The last option button pressed, replayed by the layout listener; it starts as the font
	 * option.
	 */
	View clickedView;
	/**
	 * Empty until applyColor sets them as eight hex digits; an empty shadowColorHex makes the
	 * shadow bar use its fallback colour.
	 */
	String textColorHex = "", shadowColorHex = "";

	private Typeface typeface;
	int textDrawableId[] = { R.drawable.btxt0, R.drawable.btxt1,
			R.drawable.btxt2, R.drawable.btxt3, R.drawable.btxt4,
			R.drawable.btxt5, R.drawable.btxt6, R.drawable.btxt7,
			R.drawable.btxt8, R.drawable.btxt9, R.drawable.btxt10,
			R.drawable.btxt11, R.drawable.btxt12, R.drawable.btxt13,
			R.drawable.btxt14, R.drawable.btxt15, R.drawable.btxt16,
			R.drawable.btxt17, R.drawable.btxt18, R.drawable.btxt19,
			R.drawable.btxt20, R.drawable.btxt21, R.drawable.btxt22,
			R.drawable.btxt23, R.drawable.btxt24, };

	String[] colorDataArray = { "#4182b6", "#4149b6", "#7641b6", "#b741a7",
			"#c54657", "#d1694a", "#24352a", "#b8c847", "#67bb43", "#41b691",
			"#293b2f", "#1c0101", "#420a09", "#b4794b","#4b86b4","#93b6d2","#72aa52",
	"#67aa59", "#fa7916", "#16a1fa", "#165efa", "#1697fa"};
	int textAlpha = 100;
	int lastProgress = 0;
	int spareCounter = 0;
	private SeekBar alphaSeekBar;
	private SeekBar shadowSeekBar;
private	InputMethodManager inputMethodManager;
	private Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		

		typeface = Typeface.createFromAsset(getAssets(), "impact.ttf");
		inputMethodManager = ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE));


		bindViews();
		
		// Runs on a later message-loop pass, after the views have usually been measured, so
		// createTiledBitmap in loadExtras gets the edit box's real width and height.
		backgroundView.post(new Runnable() {
		    @Override
		    public void run()
		    { 

		    	loadExtras();
		    	keyboardLayout.performClick();
		    }
		  });

		editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
		       // While the keyboard is open the lower panel bar is hidden so that only the
		       // keyboard shows.
		       if (isKeyboardVisible(editText.getRootView()))
		       {
		           
		           belowPanel.setVisibility(View.INVISIBLE);
		           
		           keyboardHidden = false;
		       }
		       else
		       {
		    	   // Once the keyboard has been seen open and is now closed, replaying the last
		    	   // option click brings its panel and the lower bar back.
		    	   if(keyboardHidden == false)
		    	   clickedView.performClick();
		       }
		    }
		});

		

		
	}

	// The keyboard counts as shown when it hides more than 128dp of the root view.
	private boolean isKeyboardVisible(View rootView) {
		   Rect r = new Rect();
		    rootView.getWindowVisibleDisplayFrame(r);
		    
		    // Example: with a density of 2.0 the threshold is 256px, so a root bottom of 1920 and
		    // a visible frame ending at 1100 give 820 and count as shown.
		    int heightDiff = rootView.getBottom()-r.bottom;
		    
		    return heightDiff > rootView.getResources().getDisplayMetrics().density * 128.0f;
		}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private RelativeLayout belowPanel;

	private void bindViews() {
		editText = (ResizeFitEditText) this.findViewById(R.id.auto_fit_edit_text);


		backgroundView = (ImageView) this.findViewById(R.id.lay_back_txt);

		backButton = (ImageButton) this.findViewById(R.id.btn_back);
		okButton = (ImageButton) this.findViewById(R.id.btn_ok);

		hintText = (TextView) findViewById(R.id.hint_txt);

		belowPanel = (RelativeLayout) this.findViewById(R.id.lay_below);

		keyboardLayout = (RelativeLayout) this.findViewById(R.id.laykeyboard);
		fontOptionLayout = (RelativeLayout) this
				.findViewById(R.id.lay_txtfont);
		colorOptionLayout = (RelativeLayout) this
				.findViewById(R.id.lay_txtcolor);
		shadowOptionLayout = (RelativeLayout) this
				.findViewById(R.id.lay_txtshadow);
		 bgOptionLayout = (RelativeLayout) this.findViewById(R.id.lay_txtbg);

		fontPanel = (RelativeLayout) this.findViewById(R.id.font_grid_rel);
		colorPanel = (RelativeLayout) this.findViewById(R.id.color_rel);
		shadowPanel = (RelativeLayout) this.findViewById(R.id.shadow_rel);
		bgPanel = (RelativeLayout) this.findViewById(R.id.bg_rel);

		keyboardIcon = (ImageView)findViewById(R.id.ic_kb);

		// Default for the layout listener's replay before any option is pressed.
		clickedView = fontOptionLayout;
		
		keyboardIcon.setOnClickListener(this);

		alphaSeekBar = (SeekBar) findViewById(R.id.seekBar1);
		shadowSeekBar = (SeekBar) findViewById(R.id.seekBar2);
		bgAlphaSeekBar = (SeekBar) findViewById(R.id.seekBar3);
		alphaSeekBar.setProgress(textAlpha);

		// Shows the hint only while the box is empty, including after the text is deleted.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0) {
					hintText.setVisibility(View.VISIBLE);
				} else {
					hintText.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		findViewById(R.id.txt_bg_none).setOnClickListener(this);
		
		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		keyboardLayout.setOnClickListener(this);
		fontOptionLayout.setOnClickListener(this);
		colorOptionLayout.setOnClickListener(this);
		shadowOptionLayout.setOnClickListener(this);
		bgOptionLayout.setOnClickListener(this);
		alphaSeekBar.setOnSeekBarChangeListener(this);
		shadowSeekBar.setOnSeekBarChangeListener(this);
		bgAlphaSeekBar.setOnSeekBarChangeListener(this);
		
		// Triggers onProgressChanged, which applies a radius-5 shadow in the fallback colour
		// because shadowColorHex is still empty.
		shadowSeekBar.setProgress(5);
	
		
		inputMethodManager.showSoftInput(editText, 0);
	}

	private ImageView keyboardIcon;

	/**
	 * bgDrawable "0" and bgColor 0 stand for no background image and no background colour.
	 */
	String text = "", fontName = "", bgDrawable = "0"; 
	private SeekBar bgAlphaSeekBar;
	private int bgColor =0,bgAlpha = 255;
	private boolean keyboardRequested = true;

	private void loadExtras() {
		extras = getIntent().getExtras();

		// Without extras the widgets keep their defaults from bindViews, and buildResult later
		// creates a new bundle.
		if (extras != null) {
			 posX = extras.getFloat("X",0f);
			 posY = extras.getFloat("Y",0f);
			 text = extras.getString("text", "");
			 fontName = extras.getString("fontName", "");
			 textColor = extras.getInt("tColor", Color.parseColor("#4149b6"));
			 textOpacity = extras.getInt("tAlpha", 100);
			 shadowColor = extras.getInt("shadowColor", Color.parseColor("#7641b6"));
			 shadowProgress = extras.getInt("shadowProg", 5);
			 bgDrawable =  extras.getString("bgDrawable", "0");
			 bgColor = extras.getInt("bgColor", 0);
			 bgAlpha = extras.getInt("bgAlpha", 255);
			 
			 // Clears the box, then appends the saved text.
			 editText.setText("");
			 editText.append(text);
			 
			 
			 

			// Setting the bars first fires onProgressChanged; the shadow bar must hold its radius
			// before applyColor mode 2 reads it.
			alphaSeekBar.setProgress(textOpacity);
			shadowSeekBar.setProgress(shadowProgress);
			applyColor(textColor, 1);
			applyColor(shadowColor, 2);
			
			// The drawable is looked up by its resource name and tiled to the edit box's current
			// size.
			if(!bgDrawable.equals("0"))
			{
				backgroundView.setImageBitmap(createTiledBitmap(EditTextActivity.this, getResources().getIdentifier(bgDrawable , "drawable", getPackageName()), editText.getWidth(), editText.getHeight()));
				backgroundView.setVisibility(View.VISIBLE);
				
				backgroundView.postInvalidate();
				backgroundView.requestLayout();
				
			}
			// A colour int of 0 is read as no colour here, so a fully transparent black cannot be
			// restored.
			if(bgColor !=0){
				backgroundView.setBackgroundColor(bgColor);
				backgroundView.setVisibility(View.VISIBLE);

			}
			// Fires the seekBar3 case, which sets the background view's alpha to bgAlpha/255.
			bgAlphaSeekBar.setProgress(bgAlpha);

			// An empty or unknown asset name makes createFromAsset fail; the exception is
			// swallowed and the current typeface stays.
			try {
				editText.setTypeface(Typeface.createFromAsset(getAssets(),fontName));
			} catch (Exception e) {
			}
		}
	}
	private float posX;
	private float posY;

	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_back:
			inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			finish();
			break;
		case R.id.btn_ok:
			// OK does nothing when the text is empty or only whitespace.
			if (editText.getText().toString().trim().length() > 0) {
				inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				Intent data = new Intent();
				// buildResult writes into the incoming extras bundle, so keys it does not set come
				// back unchanged.
				Bundle result = buildResult();
				data.putExtras(result);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		case R.id.laykeyboard:
		case R.id.ic_kb:
			// Resetting keyboardHidden stops the layout listener replaying an option click until
			// the keyboard has opened again.
			keyboardRequested = true;
			keyboardHidden = true;
			inputMethodManager.showSoftInput(editText, 0);
			break;
		// Each option button records itself as clickedView, shows its own panel and the lower bar,
		// hides the other panels, and closes the keyboard.
		case R.id.lay_txtfont://close keyboard
			clickedView = v;
			fontPanel.setVisibility(View.VISIBLE);
			colorPanel.setVisibility(View.GONE);
			shadowPanel.setVisibility(View.GONE);
			bgPanel.setVisibility(View.GONE);
			
			belowPanel.setVisibility(View.VISIBLE);
			inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			 
			break;
		case R.id.lay_txtcolor:

			clickedView = v;
			fontPanel.setVisibility(View.GONE);
			colorPanel.setVisibility(View.VISIBLE);
			shadowPanel.setVisibility(View.GONE);
			bgPanel.setVisibility(View.GONE);
			belowPanel.setVisibility(View.VISIBLE);
			inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			break;
		case R.id.lay_txtshadow:
			clickedView = v;
			fontPanel.setVisibility(View.GONE);
			colorPanel.setVisibility(View.GONE);
			shadowPanel.setVisibility(View.VISIBLE);
			bgPanel.setVisibility(View.GONE);
			belowPanel.setVisibility(View.VISIBLE);
			inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			break;
		case R.id.lay_txtbg:
			clickedView = v;
			fontPanel.setVisibility(View.GONE);
			colorPanel.setVisibility(View.GONE);
			shadowPanel.setVisibility(View.GONE);
			bgPanel.setVisibility(View.VISIBLE);
			belowPanel.setVisibility(View.VISIBLE);
			inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			break;

		// Resetting both markers means buildResult reports no background, and loadExtras will not
		// restore one next time.
		case R.id.txt_bg_none:
			backgroundView.setVisibility(View.GONE);
			bgDrawable = "0";
			bgColor=0;
			break;

		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Both fields take the latest progress of whichever bar moved.
		textAlpha = progress;
		lastProgress = progress;
		switch (seekBar.getId()) {
		case R.id.seekBar1:
			// Text alpha is the fraction of the bar's range; with a max of 100, progress 50 gives
			// 0.5.
			editText.setAlpha((float) seekBar.getProgress()
					/ (float) seekBar.getMax());
			break;

		case R.id.seekBar2:
			// The shadow radius equals the progress; the fallback colour is used until applyColor
			// has set a shadow colour.
			if(shadowColorHex.equals("")){ //then set default shadow color
				editText.setShadowLayer(progress, 0.0f, 0.0f,
						Color.parseColor("#fdab52"));
			}else{
				editText.setShadowLayer(progress, 0.0f, 0.0f,
						Color.parseColor("#"+shadowColorHex));
			}
			break;

		case R.id.seekBar3:
			// Maps progress 0..255 to alpha 0..1, for example 128 gives about 0.5.
			backgroundView.setAlpha((float) progress/255);
			break;
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}


	/**
	 * Defaults used when no extras arrive; loadExtras overwrites them from the bundle.
	 */
	private int shadowColor = Color.parseColor("#7641b6"), shadowProgress = 5, textOpacity = 100 , textColor = Color.parseColor("#4149b6");
	
	private Bundle buildResult() {

		if (extras == null) {
			extras = new Bundle();
		}

		// Trims the text and joins its lines, so "Hi\nthere " becomes "Hi there".
		text = editText.getText().toString().trim().replace("\n", " ");
		
		
		// posX and posY pass through unchanged from the incoming extras.
		extras.putFloat("X",posX);
		extras.putFloat("Y",posY);
		extras.putString("text", text);
		extras.putString("fontName", fontName);
		extras.putInt("tColor", textColor);
		// Opacity, shadow radius and background alpha come from the bars' current positions, not
		// from the fields loaded earlier.
		extras.putInt("tAlpha", alphaSeekBar.getProgress());
		extras.putInt("shadowColor", shadowColor);
		extras.putInt("shadowProg", shadowSeekBar.getProgress());
		extras.putString("bgDrawable", bgDrawable);
		extras.putInt("bgColor", bgColor);
		extras.putInt("bgAlpha", bgAlphaSeekBar.getProgress());

		return extras;
	}

	/**
	 * color is a colour int. Mode 1 sets the text colour, 2 sets the shadow colour, and any
	 * other value does nothing.
	 */
	private void applyColor(int color, int mode) {

		if (mode == 1) {//text color
			textColor = color;
			
			// Always eight hex digits, for example 0xFF4149B6 becomes "ff4149b6" and 0x0A4149B6
			// "0a4149b6", which parseColor reads as #AARRGGBB.
			textColorHex = String.format("%08x", color);

			// The hex round trip gives back the same colour, and textColorHex keeps a copy for
			// later use.
			editText.setTextColor(Color.parseColor("#" + textColorHex));
		} else if (mode == 2) {//shadow color
			shadowColor = color;
			// Uses the current shadow bar position as the radius, so the new colour keeps the
			// chosen blur size.
			int shadowProg = shadowSeekBar.getProgress();
			shadowColorHex = String.format("%08x", color);
			editText.setShadowLayer(shadowProg, 0.0f, 0.0f,Color.parseColor("#"+shadowColorHex));
		}
	}
	/**
	 * Fills a width-by-height ARGB_8888 bitmap by repeating the decoded drawable in both
	 * directions from the top-left; a 100x100 tile over 250x120 repeats 2.5 times across and 1.2
	 * times down. Width and height must be positive, or Bitmap.createBitmap throws.
	 */
	private Bitmap createTiledBitmap(Context context, int drawableResId, int width, int height) {
        Rect rect = new Rect(0, 0, width, height);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Paint paint = new Paint();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),drawableResId, options);
        BitmapShader shader;
        shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(shader);
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawRect(rect, paint);
        return resultBitmap;
    }
}
