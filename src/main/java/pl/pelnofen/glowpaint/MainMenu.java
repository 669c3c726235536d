/*
 * Shows the main list menu with an ad banner and a back button, and each row either opens a
 * sub-screen or sends a result back to the painting activity. Picking a photo goes through the
 * system chooser: onActivityResult turns the chosen image into a file path, stores it in the
 * static selectedFile and starts NowePhoto. loadScaledPhoto reads that file, applies its EXIF
 * rotation and scales it to cover the display, so selectedFile must be set before it is called.
 */
package pl.pelnofen.glowpaint;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MainMenu extends ListActivity implements View.OnClickListener
{
  String[] menuOptions;
  private Intent websiteIntent;
  private BaseAdapter adapter;

  @Override
  public void onClick( View v )
  {
    switch( v.getId() )
    {
      case R.id.BUTTON_listMenuBack:
        // RESULT_CANCELED tells the painting activity to stay open.
        setResult( RESULT_CANCELED );
        finish();
        break;
    }
  }

  public static Bitmap loadScaledPhoto( Activity activity )
  {
    Bitmap result = null;

    try
    {
      // If decoding fails the method returns null; if only the later EXIF read throws, the bitmap
      // comes back unrotated and unscaled.
      result = MediaStore.Images.Media.getBitmap( activity.getContentResolver(), Uri.fromFile( selectedFile ) );
      int width = result.getWidth();
      int height = result.getHeight();

      int orientation = new ExifInterface( selectedFile.getAbsolutePath() ).getAttributeInt(
         ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL );
      float rotation;
      // For 90 and 270 degrees width and height are swapped, because the scale below is applied
      // after the rotation and so works on the rotated size.
      switch( orientation )
      {
        case ExifInterface.ORIENTATION_ROTATE_90:
        case ExifInterface.ORIENTATION_ROTATE_270:
          width = result.getHeight();
          height = result.getWidth();
          rotation = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : 270;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          rotation = 180;
          break;
        default:
          rotation = 0;
      }

      Display display = ( ( WindowManager )activity.getSystemService( Context.WINDOW_SERVICE )).getDefaultDisplay();

      int displayWidth = display.getWidth();
      int displayHeight = display.getHeight();
      float scalingFactor = 1;
      int targetWidth = width;
      int targetHeight = height;
      // fit to the display width, then grow until the display height is covered
      if( width < displayWidth || width > displayWidth )
      {
        scalingFactor = displayWidth / ( float )width;
        targetWidth = displayWidth;
        targetHeight = ( int )( scalingFactor * height );
      }
      // Scaling up keeps the aspect ratio. For a 1000 by 800 photo on a 480 by 800 display, the
      // factor 0.48 gives 480 by 384; 384 is below 800, so 800 / 384 ≈ 2.08 gives 1000 by 800,
      // which covers the display and is wider than it. A photo already as wide as the display
      // skips the first step.
      if( targetHeight < displayHeight )
      {
        scalingFactor = displayHeight / ( float )targetHeight;
        targetWidth = ( int )( targetWidth * scalingFactor );
        targetHeight = ( int )( targetHeight * scalingFactor );
      }
      // Both factors are taken against the rotated size, matching postScale running after
      // postRotate.
      float scaleWidth = ( ( float )targetWidth ) / width;
      float scaleHeight = ( ( float )targetHeight ) / height;
      Matrix matrix = new Matrix();
      matrix.postRotate( rotation );
      matrix.postScale( scaleWidth, scaleHeight );

      // The matrix is applied to the whole source bitmap with filtering on.
      result = Bitmap.createBitmap( result, 0, 0, result.getWidth(), result.getHeight(), matrix, true );
    }
    catch( FileNotFoundException e )
    {
      e.printStackTrace();
    }
    catch( IOException e )
    {
      e.printStackTrace();
    }
    return result;
  }


  @Override
  public void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    setContentView( R.layout.list );

    AdView adView = ( AdView )this.findViewById( R.id.adView );
    AdRequest adRequest = new AdRequest.Builder()
       .build();
    adView.loadAd( adRequest );

    Button buttonBack = ( Button )findViewById( R.id.BUTTON_listMenuBack );
    buttonBack.setOnClickListener( this );

    websiteIntent = new Intent();
    websiteIntent.setAction( Intent.ACTION_VIEW );
    // Built once here and reused each time row 8 is chosen.
    websiteIntent.setData( Uri.parse( "http://apps.example/androidapps.php" ) );

    menuOptions = getResources().getStringArray( R.array.menuOption );
    adapter = new MenuOptionAdapter( this, this );
    setListAdapter( adapter );
  }


  /**
   * Static so the static loadScaledPhoto can read it; it holds the last picked file until another
   * pick replaces it.
   */
  private static File selectedFile;

  @Override
  protected void onActivityResult( int requestCode, int resultCode, Intent result )
  {
    // Only successful results are handled, and only request 100 from the picker; NowePhoto's reply
    // with request 2 matches no case.
    if( resultCode == RESULT_OK )
    {
      switch( requestCode )
      {
        case 100:
          Uri uri = result.getData();
          String selectedImagePath = null;
          String filemanagerstring = uri.getPath();
          // The MediaStore DATA column gives a file path for gallery content; when the query
          // returns no cursor, the URI's own path is used instead.
          Cursor cursor = managedQuery( uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null );
          if( cursor != null )
          {
            int column_index = cursor.getColumnIndexOrThrow( MediaStore.Images.Media.DATA );
            cursor.moveToFirst();
            selectedImagePath = cursor.getString( column_index );
          }
          if( selectedImagePath != null )
          {
            System.out.println( selectedImagePath );
          }
          else
          {
            System.out.println( "selectedImagePath is null" );
          }
          if( filemanagerstring != null )
          {
            System.out.println( filemanagerstring );
          }
          else
          {
            System.out.println( "filemanagerstring is null" );
          }
          if( selectedImagePath != null )
          {
            System.out.println( "selectedImagePath is the right one for you! " + selectedImagePath );
            selectedFile = new File( selectedImagePath );
          }
          else
          {
            System.out.println( "filemanagerstring is the right one for you! " + filemanagerstring );
            selectedFile = new File( filemanagerstring );
          }
          // NowePhoto starts only after selectedFile has been set.
          startActivityForResult( new Intent( this, NowePhoto.class ), 2 );
          break;
      }
    }
  }


  @Override
  public void onListItemClick( ListView l, View v, int position, long id )
  {
    // Positions 0 to 9 map to fixed actions; any other position does nothing.
    switch( position )
    {
      case 0:
        startActivity( new Intent( this, MenuTlo.class ) );
        break;
      case 1:
        startActivity( new Intent( this, MenuGrafika.class ) );
        break;
      case 2:
        Intent intent = new Intent();
        intent.setType( "image/*" );
        intent.setAction( Intent.ACTION_GET_CONTENT );
        startActivityForResult( Intent.createChooser( intent, "Select Picture" ), 100 );
        break;
      case 3:
        startActivity( new Intent( this, MenuSzablon.class ) );
        break;
      case 4:
        startActivity( new Intent( this, NowaGrafika.class ) );
        break;
      case 5:
        startActivity( new Intent( this, Zapisz.class ) );
        break;
      case 6:
        startActivity( new Intent( this, Pomoc.class ) );
        break;
      case 7:
        startActivity( new Intent( this, Informacje.class ) );
        break;
      case 8:
        startActivity( websiteIntent );
        break;
      case 9:
        // RESULT_OK is the value the painting activity's onActivityResult answers by finishing as
        // well.
        setResult( RESULT_OK );
        finish();
        break;
    }
  }


  @Override
  protected void onResume()
  {
    super.onResume();
    // Rebinds the adapter's rows each time this screen returns to the foreground, such as after a
    // sub-screen closes.
    adapter.notifyDataSetChanged();
  }
}
