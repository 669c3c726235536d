/*
 * Shows an about screen with no title bar and fills its single text view with the app name, the
 * version string and the information text, all taken from string resources.
 */
package pl.pelnofen.glowpaint;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class Informacje extends Activity
{
  @Override
  public void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    requestWindowFeature( Window.FEATURE_NO_TITLE );
    setContentView( R.layout.informacje );
    TextView textViewInfo = ( TextView )findViewById( R.id.TEXTVIEW_informacje );
    textViewInfo.setText( getString( R.string.app_name ) + " " + getString( R.string.ver ) + getString( R.string.informacje ) );
  }
}
