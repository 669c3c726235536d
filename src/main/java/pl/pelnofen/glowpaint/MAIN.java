/*
 * Runs the painting screen: onCreate slices brush, glow and paint-can sprite sheets into bitmaps,
 * wires every tool button to onClick and hands the chosen glow bitmap to the WallPaint view. The
 * size, alpha, can and brush indices live in static fields. selectPaint sets them, redraws the
 * button highlights and can persist them through saveState, and onCreate reads them back from
 * GlowPaintDatabase once the bitmaps exist. The eraser is a separate mode held in WallPaint's
 * brush size and toggled by setEraser. MainMenu is started for a result, and window focus changes
 * hide the tool panels or start a WindowRestoreThread.
 */
package pl.pelnofen.glowpaint;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MAIN extends Activity implements View.OnClickListener
{
  /**
   * Static so the static saveState can reach it; it is null until onCreate assigns it, so
   * saveState must not run before that.
   */
  private static GlowPaintDatabase database;
  private Drawable gradient;
  private Drawable gradientGlow;
  private Drawable gradientPlain;
  private Drawable gradientGlowPlain;
  /**
   * Current selection, kept static so saveState can read it; the buttons set sizeIndex and
   * alphaIndex to 0 to 2, brushIndex to 0 to 4 and canIndex to 0 to 10.
   */
  private static int sizeIndex;
  private static int brushIndex;
  /**
   * Indexed as [size][alpha][tile]: rows hold 20, 30 and 40 pixel tiles, and each of the nine
   * cells gets the tiles of its own sheet in onCreate.
   */
  private static Bitmap[][][] brushGlowBitmaps = new Bitmap[3][3][];
  /**
   * 30 pixel brush previews, three sizes per brush, looked up as brush * 3 + size.
   */
  private static Bitmap[] brushBitmaps;
  /**
   * Opacity for each alpha index, passed to ImageView.setAlpha, which takes 0 to 255.
   */
  private static final int[] alphaValues = new int[] { 128, 191, 255 };
  private static final int[] alphaButtonIds = new int[] { R.id.alpha1, R.id.alpha2, R.id.alpha3 };
  private final int[] sizeButtonIds = new int[] { R.id.size1, R.id.size2, R.id.size3 };
  /**
   * Positions 0 to 10 are the paint cans and 11 and 12 the small and big eraser, matching the
   * tiles in canBitmaps and the indices setEraser shows.
   */
  private final int[] canButtonIds = new int[] { R.id.can1, R.id.can2, R.id.can3, R.id.can4, R.id.can5, R.id.can6,
     R.id.can7, R.id.can8, R.id.can9, R.id.can10, R.id.can11, R.id.eraserSmall, R.id.eraserBig };
  private final int[] brushButtonIds = new int[] { R.id.brush1, R.id.brush2, R.id.brush3, R.id.brush4, R.id.brush5 };
  private static int canIndex;
  private static int alphaIndex;
  /**
   * 60 pixel tiles of the can sheet, indexed like canButtonIds.
   */
  private static Bitmap[] canBitmaps;
  private ImageView canButton;
  private TextView menuButton;
  private ImageView eraserSmallButton;
  private ImageView eraserBigButton;
  LinearLayout menuLayout;
  LinearLayout brushMenuLayout;
  LinearLayout canMenuLayout;

  private BroadcastReceiver wallPhotoReceiver;
  public AdView adView;
  
  
  /**
   * Writes the four indices plus WallPaint's pattern, color and template indices as strings;
   * onCreate parses columns 0 to 6 in this same order, so the two must change together.
   */
  public static void saveState()
  {
    database.openWritable();
    database.updateSettings( String.valueOf( sizeIndex ), String.valueOf( canIndex ), String.valueOf( alphaIndex ),
       String.valueOf( brushIndex ), String.valueOf( WallPaint.patternIndex ), String.valueOf( WallPaint.colorIndex ),
       String.valueOf( WallPaint.templateIndex ) );
    database.close();
  }


  
  
  /**
   * Stores the indices, gives WallPaint the matching glow bitmap, then restyles every tool button
   * so the selected one carries the glow background. alwaysSave is true for user taps and false
   * when the call only redraws the highlights or restores saved settings.
   */
  private void selectPaint( int size, int can, int alpha, int brush, boolean alwaysSave )
  {
    alphaIndex = alpha;
    sizeIndex = size;
    canIndex = can;
    brushIndex = brush;
    // Five brushes per can: can 2 with brush 3 picks tile 2 * 5 + 3 = 13 from the sheet for the
    // chosen size and alpha.
    wallPaint.setBrush( brushGlowBitmaps[size][alpha][can * 5 + brush] );
    // Brush 2 at size 1 gives preview tile 2 * 3 + 1 = 7.
    Bitmap brushBitmap = brushBitmaps[brush * 3 + size];
    brushButton.setImageBitmap( brushBitmap );
    brushButton.setAlpha( alphaValues[alpha] );
    ImageView imageView;
    int i;
    for( i = 0; i < alphaButtonIds.length; i++ )
    {
      imageView = ( ImageView )findViewById( alphaButtonIds[i] );
      // The selected button ends with the gradientGlow background and every other one with
      // gradient; the size, can and brush loops below follow the same pattern.
      if( i == alphaIndex )
      {
        imageView.setBackgroundDrawable( gradient );
        imageView.setBackgroundDrawable( gradientGlow );
      }
      else
      {
        imageView.setBackgroundDrawable( gradientGlow );
        imageView.setBackgroundDrawable( gradient );
      }
      // Every alpha button shows the current preview dimmed to its own opacity, so the three
      // choices can be compared side by side.
      imageView.setImageBitmap( brushBitmap );
      imageView.setAlpha( alphaValues[i] );
    }
    for( i = 0; i < sizeButtonIds.length; i++ )
    {
      imageView = ( ImageView )findViewById( sizeButtonIds[i] );
      if( i == sizeIndex )
      {
        imageView.setBackgroundDrawable( gradient );
        imageView.setBackgroundDrawable( gradientGlow );
      }
      else
      {
        imageView.setBackgroundDrawable( gradientGlow );
        imageView.setBackgroundDrawable( gradient );
      }
      // Size buttons show the current brush at each of the three sizes.
      imageView.setImageBitmap( brushBitmaps[brush * 3 + i] );
    }
    for( i = 0; i < canButtonIds.length; i++ )
    {
      imageView = ( ImageView )findViewById( canButtonIds[i] );
      if( i == canIndex )
      {
        imageView.setBackgroundDrawable( gradient );
        imageView.setBackgroundDrawable( gradientGlow );
      }
      else
      {
        imageView.setBackgroundDrawable( gradientGlow );
        imageView.setBackgroundDrawable( gradient );
      }
    }
    for( i = 0; i < brushButtonIds.length; i++ )
    {
      imageView = ( ImageView )findViewById( brushButtonIds[i] );
      if( i == brushIndex )
      {
        imageView.setBackgroundDrawable( gradient );
        imageView.setBackgroundDrawable( gradientGlow );
      }
      else
      {
        imageView.setBackgroundDrawable( gradientGlow );
        imageView.setBackgroundDrawable( gradient );
      }
      // Brush buttons always show each brush at size 0, whatever size is selected.
      imageView.setImageBitmap( brushBitmaps[i * 3 + 0] );
    }
    // A brush size above zero means an eraser is active, so the can button keeps the eraser icon
    // that setEraser set.
    if( WallPaint.getBrushSize() <= 0 )
    {
      canButton.setImageBitmap( canBitmaps[can] );
    }
    if( alwaysSave )
    {
      saveState();
    }
  }


  // disable turns the eraser off (-1), otherwise the small (15) or big (30) eraser is chosen
  private void setEraser( boolean disable, boolean small )
  {
    WallPaint.setBrushSize( disable ? -1 : ( small ? 15 : 30 ) );
    // Tiles 11 and 12 are the eraser icons; turning the eraser off shows canBitmaps[canIndex], so
    // a caller that changes the can must update canIndex first.
    canButton.setImageBitmap( canBitmaps[disable ? canIndex : ( small ? 11 : 12 )] );
  }


  /**
   * Panel visibility recorded each time the window loses focus; all three are overwritten
   * together.
   */
  boolean menuWasShown = true;
  boolean canMenuWasShown = false;
  boolean brushMenuWasShown = true;

  /**
   * Flips the main icon bar and always hides both sub-panels, so the bar opens with them closed.
   */
  private final void toggleMenu()
  {
    menuLayout.setVisibility( menuLayout.isShown() ? LinearLayout.GONE : LinearLayout.VISIBLE );
    canMenuLayout.setVisibility( LinearLayout.GONE );
    brushMenuLayout.setVisibility( LinearLayout.GONE );
  }

  private void openMainMenu()
  {
    // Request code 0 is what onActivityResult uses to recognise MainMenu's reply.
    startActivityForResult( new Intent( this, MainMenu.class ), 0 );
  }


  private ImageView brushButton;

  @Override
  protected void onActivityResult( final int requestCode, final int resultCode, final Intent data )
  {
    // In MainMenu only its last row returns RESULT_OK, and that closes this screen too; its back
    // button returns RESULT_CANCELED, which leaves it open.
    if( requestCode == 0 )
    {
      if( resultCode == RESULT_OK )
      {
        finish();
      }
    }
    else
    {
      super.onActivityResult( requestCode, resultCode, data );
    }
  }


  @Override
  public void onClick( View v )
  {
    switch( v.getId() )
    {
      case R.id.alpha1:
        selectPaint( sizeIndex, canIndex, 0, brushIndex, true );
        break;
      case R.id.alpha2:
        selectPaint( sizeIndex, canIndex, 1, brushIndex, true );
        break;
      case R.id.alpha3:
        selectPaint( sizeIndex, canIndex, 2, brushIndex, true );
        break;
      case R.id.size1:
        selectPaint( 0, canIndex, alphaIndex, brushIndex, true );
        break;
      case R.id.size2:
        selectPaint( 1, canIndex, alphaIndex, brushIndex, true );
        break;
      case R.id.size3:
        selectPaint( 2, canIndex, alphaIndex, brushIndex, true );
        break;
      case R.id.brush1:
        selectPaint( sizeIndex, canIndex, alphaIndex, 0, true );
        break;
      case R.id.brush2:
        selectPaint( sizeIndex, canIndex, alphaIndex, 1, true );
        break;
      case R.id.brush3:
        selectPaint( sizeIndex, canIndex, alphaIndex, 2, true );
        break;
      case R.id.brush4:
        selectPaint( sizeIndex, canIndex, alphaIndex, 3, true );
        break;
      case R.id.brush5:
        selectPaint( sizeIndex, canIndex, alphaIndex, 4, true );
        break;
      case R.id.eraserSmall:
        // Each eraser button toggles: tapping small while size 15 is active turns the eraser off;
        // otherwise small is chosen, even when big was active.
        setEraser( WallPaint.getBrushSize() == 15, true );
        break;
      case R.id.eraserBig:
        setEraser( WallPaint.getBrushSize() == 30, false );
        break;
      case R.id.can1:
        // selectPaint runs first so canIndex is already updated when setEraser turns the eraser
        // off and shows canBitmaps[canIndex]; inside selectPaint the eraser may still be active
        // and skip that icon. Every can button keeps this order.
        selectPaint( sizeIndex, 0, alphaIndex, brushIndex, true );
        setEraser( true, false );
        break;
      case R.id.can2:
        selectPaint( sizeIndex, 1, alphaIndex, brushIndex, true );
        setEraser( true, false );
        break;
      case R.id.can3:
        selectPaint( sizeIndex, 2, alphaIndex, brushIndex, true );
        setEraser( true, false );
        break;
      case R.id.can4:
        selectPaint( sizeIndex, 3, alphaIndex, brushIndex, true );
        setEraser( true, false );
        break;
      case R.id.can5:
        selectPaint( sizeIndex, 4, alphaIndex, brushIndex, true );
        setEraser( true, false );
        break;
      case R.id.can6:
        selectPaint( sizeIndex, 5, alphaIndex, brushIndex, true );
        setEraser( true, false );
        break;
      case R.id.can7:
        selectPaint( sizeIndex, 6, alphaIndex, brushIndex, true );
        setEraser( true, false );
        break;
      case R.id.can8:
        selectPaint( sizeIndex, 7, alphaIndex, brushIndex, true );
        setEraser( true, false );
        break;
      case R.id.can9:
        selectPaint( sizeIndex, 8, alphaIndex, brushIndex, true );
        setEraser( true, false );
        break;
      case R.id.can10:
        selectPaint( sizeIndex, 9, alphaIndex, brushIndex, true );
        setEraser( true, false );
        break;
      case R.id.can11:
        selectPaint( sizeIndex, 10, alphaIndex, brushIndex, true );
        setEraser( true, false );
        break;
      case R.id.brush:
        // The brush and can panels exclude each other. The tapped button glows while its panel is
        // open, and selectPaint with alwaysSave false only redraws the highlights without a
        // database write.
        canMenuLayout.setVisibility( LinearLayout.GONE );
        brushMenuLayout.setVisibility( brushMenuLayout.isShown() ? LinearLayout.GONE : LinearLayout.VISIBLE );
        canButton.setBackgroundDrawable( gradientPlain );
        brushButton.setBackgroundDrawable( brushMenuLayout.isShown() ? gradientGlowPlain : gradientPlain );
        selectPaint( sizeIndex, canIndex, alphaIndex, brushIndex, false );
        break;
      case R.id.can:
        brushMenuLayout.setVisibility( LinearLayout.GONE );
        canMenuLayout.setVisibility( canMenuLayout.isShown() ? LinearLayout.GONE : LinearLayout.VISIBLE );
        canButton.setBackgroundDrawable( canMenuLayout.isShown() ? gradientGlowPlain : gradientPlain );
        brushButton.setBackgroundDrawable( gradientPlain );
        selectPaint( sizeIndex, canIndex, alphaIndex, brushIndex, false );
        break;
      case R.id.menu:
        // Set before MainMenu opens so the focus loss it causes does not hide the panels;
        // onWindowFocusChanged clears it when focus returns.
        menuOpening = true;
        openMainMenu();
        break;
      case R.id.redo_undo:
        wallPaint.undo();
        break;
    }
  }


  private WallPaint wallPaint;
  public static TextView redoUndoButton;

  @Override
  public void onCreate( final Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    // The layout must be set before any of the findViewById calls below.
    setContentView( R.layout.surfaceview );
    ImageView can10View = ( ImageView )findViewById( R.id.can10 );
    System.out.println( "jakis " + can10View );
    int i;
    ImageView imageView;

    Resources resources = getResources();
    // Loaded before selectPaint runs, because it uses these drawables as button backgrounds.
    gradient = resources.getDrawable( R.drawable.gradient );
    gradientGlow = resources.getDrawable( R.drawable.gradientglow );
    gradientPlain = resources.getDrawable( R.drawable.gradient1 );
    gradientGlowPlain = resources.getDrawable( R.drawable.gradientglow1 );

    database = new GlowPaintDatabase( this );
    database.openWritable();
    database.close();

    // wallPaint must be found before the saved settings are applied, since selectPaint hands it
    // the brush bitmap.
    wallPaint = ( WallPaint )findViewById( R.id.surfaceView );
    // for AdMob
    adView = ( AdView )this.findViewById( R.id.adView );
    AdRequest adRequest = new AdRequest.Builder()
       .build();
    adView.loadAd( adRequest );
    // for AdMob
    WallPaint.setMainActivity( this );
    brushButton = ( ImageView )findViewById( R.id.brush );
    brushButton.setOnClickListener( this );
    brushButton.setBackgroundDrawable( gradientGlowPlain );
    canButton = ( ImageView )findViewById( R.id.can );
    canButton.setOnClickListener( this );
    redoUndoButton = ( TextView )findViewById( R.id.redo_undo );
    redoUndoButton.setOnClickListener( this );
    menuButton = ( TextView )findViewById( R.id.menu );
    menuButton.setOnClickListener( this );
    menuLayout = ( LinearLayout )findViewById( R.id.menuIcon );
    brushMenuLayout = ( LinearLayout )findViewById( R.id.brushMenu );
    canMenuLayout = ( LinearLayout )findViewById( R.id.canMenu );
    eraserSmallButton = ( ImageView )findViewById( R.id.eraserSmall );
    eraserSmallButton.setOnClickListener( this );
    eraserBigButton = ( ImageView )findViewById( R.id.eraserBig );
    eraserBigButton.setOnClickListener( this );
    // These sheets and the glow sheets below are sliced before the saved settings are read,
    // because selectPaint indexes into all of them.
    brushBitmaps = BitmapSlicer.slice( BitmapFactory.decodeResource( getResources(), R.drawable.pedzel30 ), 30, 30 );
    canBitmaps = BitmapSlicer.slice( BitmapFactory.decodeResource( getResources(), R.drawable.butelki ), 60, 60 );
    for( i = 0; i < canButtonIds.length; i++ )
    {
      imageView = ( ImageView )findViewById( canButtonIds[i] );
      // Each can and eraser button gets its fixed tile once here; selectPaint later changes only
      // their backgrounds.
      imageView.setImageBitmap( canBitmaps[i] );
      imageView.setOnClickListener( this );
    }
    for( i = 0; i < sizeButtonIds.length; i++ )
    {
      imageView = ( ImageView )findViewById( sizeButtonIds[i] );
      imageView.setOnClickListener( this );
    }
    for( i = 0; i < alphaButtonIds.length; i++ )
    {
      imageView = ( ImageView )findViewById( alphaButtonIds[i] );
      imageView.setOnClickListener( this );
    }
    for( i = 0; i < brushButtonIds.length; i++ )
    {
      imageView = ( ImageView )findViewById( brushButtonIds[i] );
      imageView.setOnClickListener( this );
    }
    // Each size uses its own tile edge of 20, 30 or 40 pixels, and the second index picks one of
    // the three alpha sheets.
    brushGlowBitmaps[0][0] = BitmapSlicer.slice( BitmapFactory.decodeResource( getResources(),
       R.drawable.brush_glow_20 ), 20, 20 );
    brushGlowBitmaps[1][0] = BitmapSlicer.slice( BitmapFactory.decodeResource( getResources(),
       R.drawable.brush_glow_30 ), 30, 30 );
    brushGlowBitmaps[2][0] = BitmapSlicer.slice( BitmapFactory.decodeResource( getResources(),
       R.drawable.brush_glow_40 ), 40, 40 );
    brushGlowBitmaps[0][1] = BitmapSlicer.slice( BitmapFactory.decodeResource( getResources(),
       R.drawable.brush_glow_20_1 ), 20, 20 );
    brushGlowBitmaps[1][1] = BitmapSlicer.slice( BitmapFactory.decodeResource( getResources(),
       R.drawable.brush_glow_30_1 ), 30, 30 );
    brushGlowBitmaps[2][1] = BitmapSlicer.slice( BitmapFactory.decodeResource( getResources(),
       R.drawable.brush_glow_40_1 ), 40, 40 );
    brushGlowBitmaps[0][2] = BitmapSlicer.slice( BitmapFactory.decodeResource( getResources(),
       R.drawable.brush_glow_20_2 ), 20, 20 );
    brushGlowBitmaps[1][2] = BitmapSlicer.slice( BitmapFactory.decodeResource( getResources(),
       R.drawable.brush_glow_30_2 ), 30, 30 );
    brushGlowBitmaps[2][2] = BitmapSlicer.slice( BitmapFactory.decodeResource( getResources(),
       R.drawable.brush_glow_40_2 ), 40, 40 );

    database.openReadable();
    Cursor cursor = database.getSettings();
    // With no saved row, selectPaint is not called, so the static indices and the button styling
    // stay as they were. Otherwise the columns are parsed in saveState's order, and a value that
    // is not an integer makes Integer.parseInt throw NumberFormatException.
    if( cursor.moveToFirst() )
    {
      // alwaysSave is false so restoring the settings does not write them straight back.
      selectPaint( Integer.parseInt( cursor.getString( 0 ) ), Integer.parseInt( cursor.getString( 1 ) ), Integer
         .parseInt( cursor.getString( 2 ) ), Integer.parseInt( cursor.getString( 3 ) ), false );
      WallPaint.setPattern( Integer.parseInt( cursor.getString( 4 ) ) );
      WallPaint.setColor( Integer.parseInt( cursor.getString( 5 ) ) );
      WallPaint.setTemplate( Integer.parseInt( cursor.getString( 6 ) ) );
    }
    cursor.close();
    database.close();
    IntentFilter wallPhotoFilter = new IntentFilter();
    // The receiver gets broadcasts with the ADD_WALL_PHOTO action while the activity exists;
    // onDestroy unregisters it.
    wallPhotoFilter.addAction( "ADD_WALL_PHOTO" );
    wallPhotoReceiver = new WallPhotoReceiver( this );
    registerReceiver( wallPhotoReceiver, wallPhotoFilter );
    Log.i( "GLOWPAINT", "register receiver" );
  }


  @Override
  public boolean onCreateOptionsMenu( Menu menu )
  {
    // Returning false shows no options menu; the call only toggles the icon bar.
    toggleMenu();
    return false;
  }

  @Override
  protected void onDestroy()
  {
    if( wallPhotoReceiver != null )
    {
      unregisterReceiver( wallPhotoReceiver );
      Log.i( "GLOWPAINT", "unregister receiver" );
    }
    if( adView != null )
    {
      adView.destroy();
    }
    super.onDestroy();
  }


  @Override
  public boolean onKeyDown( int keyCode, KeyEvent event )
  {
    boolean result;
    switch( keyCode )
    {
      // Back and home are consumed to toggle the icon bar, so back never closes this screen;
      // MainMenu's last row does.
      case KeyEvent.KEYCODE_BACK:
      case KeyEvent.KEYCODE_HOME:
        toggleMenu();
        result = true;
        break;
      case KeyEvent.KEYCODE_MENU:
        openMainMenu();
        result = true;
        break;
      default:
        result = super.onKeyDown( keyCode, event );
    }
    return( result );
  }

  @Override
  protected void onPause()
  {
    if( adView != null )
    {
      adView.pause();
    }
    super.onPause();
  }


  @Override
  protected void onResume()
  {
    if( adView != null )
    {
      adView.resume();
    }
    super.onResume();
  }

  private boolean menuOpening = false;


  @Override
  public void onWindowFocusChanged( boolean hasFocus )
  {
    // While MainMenu is opening, focus changes are ignored and the panels keep their state.
    if( !menuOpening )
    {
      if( hasFocus )
      {
        new WindowRestoreThread( this ).start();
      }
      else
      {
        // On focus loss each visible panel is recorded in its flag and hidden; on focus gain a
        // WindowRestoreThread is started with this activity instead.
        menuWasShown = menuLayout.isShown();
        if( menuWasShown )
        {
          menuLayout.setVisibility( LinearLayout.GONE );
        }
        canMenuWasShown = canMenuLayout.isShown();
        if( canMenuWasShown )
        {
          canMenuLayout.setVisibility( LinearLayout.GONE );
        }
        brushMenuWasShown = brushMenuLayout.isShown();
        if( brushMenuWasShown )
        {
          brushMenuLayout.setVisibility( LinearLayout.GONE );
        }
      }
    }
    // Any focus gain clears menuOpening, so only the first focus round trip after tapping menu is
    // skipped.
    if( hasFocus )
    {
      menuOpening = false;
    }
  }
}
