/*
 * Handles clicks for several unrelated dialogs. The kind field picks the behaviour, and the three
 * untyped slots hold that behaviour's inputs, which are cast on each click. Kind 0 encodes a link
 * as a QR code entirely within this method: bit stream, Reed-Solomon error correction, block
 * interleaving, module placement and masking. It draws the code into a bitmap and shows it in an
 * AlertDialog between the title and the link. The other kinds deliver an option choice, reload a
 * list, choose the gallery source, start a video, pass an update to a storage request, or record
 * an update as skipped.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import ru.lorvilia.app.MainActivity;

public final class DialogActionListener implements View.OnClickListener
{
    /**
     * Kinds 0 to 5 have their own cases; any other value falls through to the branch that records
     * a skipped version.
     */
    public final byte kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public DialogActionListener( Object first, Object second, Object third, byte kind )
    {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick( View v )
    {
        switch ( kind )
        {
            case 0:
            {
                Context ctx = ( Context ) first;
                String title = ( String ) second;
                String link = ( String ) third;

                // Sizes are given in dp and multiplied by the display density, so 20dp at density
                // 2 becomes 40px.
                float d = ctx.getResources().getDisplayMetrics().density;
                LinearLayout col = new LinearLayout( ctx );
                col.setOrientation( LinearLayout.VERTICAL );
                col.setGravity( android.view.Gravity.CENTER_HORIZONTAL );
                col.setPadding( ( int )( 20f * d ), ( int )( 22f * d ), ( int )( 20f * d ), ( int )( 4f * d ) );

                TextView header = new TextView( ctx );
                header.setText( title );
                header.setTextSize( 19f );
                header.setTypeface( Typeface.DEFAULT_BOLD );
                header.setGravity( android.view.Gravity.CENTER );
                header.setTextColor( ctx.getColor( 2131100450 ) );
                col.addView( header );

                ImageView qr = new ImageView( ctx );
                // The target edge is 232dp. The bitmap is later sized to a whole multiple of the
                // module count, which can fall short of this, and the ImageView scales it to fit.
                int qrSize = ( int )( 232f * d );
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( qrSize, qrSize );
                lp.topMargin = ( int )( 10f * d );
                qr.setLayoutParams( lp );

                // Encode the link as a byte-mode QR code, using the smallest version from 1 to 9 that fits
                byte[] data = link.getBytes( Charsets.UTF8 );
                // These tables are indexed by version − 1 and give the error-correction codewords
                // per block and the number of blocks for versions 1 to 9.
                int[] eccPerBlock = { 10, 16, 26, 18, 24, 16, 18, 22, 22 };
                int[] blockCounts = { 1, 1, 1, 2, 2, 4, 4, 4, 5 };
                int version = 1;
                int dataCodewords;
                // Searches upward for the first version whose data capacity holds the payload plus
                // two bytes. Those two bytes hold the 4 mode bits, the 8 length bits and up to 4
                // terminator bits. For example, if version 1 yields 26 raw codewords, 26 − 10 × 1
                // = 16 data codewords, so up to 14 bytes fit.
                while ( true )
                {
                    // The tables stop at version 9. Version 0 with zero capacity marks a link that
                    // is too long; modules and the bitmap then stay null, and the dialog appears
                    // without a code.
                    if ( version >= 10 )
                    {
                        dataCodewords = 0;
                        version = 0;
                        break;
                    }
                    int rawCodewords = ViewUtils.countRawDataModules( version ) / 8;
                    dataCodewords = rawCodewords - eccPerBlock[ version - 1 ] * blockCounts[ version - 1 ];
                    if ( data.length + 2 <= dataCodewords )
                    {
                        break;
                    }
                    version++;
                }

                boolean[][] modules;
                if ( version == 0 )
                {
                    modules = null;
                }
                else
                {
                    // Mode indicator, length and payload, then terminator and padding
                    ArrayList bits = new ArrayList<>();
                    // Writes the 4-bit value 4 to select byte mode, then the byte count in 8 bits,
                    // then each byte.
                    ViewUtils.appendBits( bits, 4, 4 );
                    ViewUtils.appendBits( bits, data.length, 8 );
                    for ( int k = 0; k < data.length; k++ )
                    {
                        ViewUtils.appendBits( bits, data[ k ] & 0xff, 8 );
                    }
                    int capacityBits = dataCodewords * 8;
                    // The terminator is up to four zero bits, fewer if less room remains. Zero
                    // bits then pad the stream to a whole byte.
                    ViewUtils.appendBits( bits, 0, Math.min( 4, capacityBits - bits.size() ) );
                    while ( bits.size() % 8 != 0 )
                    {
                        bits.add( Integer.valueOf( 0 ) );
                    }
                    // The remaining bytes alternate between 236 and 17, since 236 ^ 0xfd = 17 and
                    // 17 ^ 0xfd = 236. Padding stops exactly at capacityBits, so every packed
                    // index below stays within dataCodewords.
                    int pad = 236;
                    while ( bits.size() < capacityBits )
                    {
                        ViewUtils.appendBits( bits, pad, 8 );
                        pad ^= 0xfd;
                    }
                    // Bit k lands in byte k / 8 at position 7 − k % 8, so the first bit becomes
                    // the most significant bit of byte 0.
                    int[] dataBytes = new int[ dataCodewords ];
                    int bitCount = bits.size();
                    for ( int k = 0; k < bitCount; k++ )
                    {
                        dataBytes[ k >>> 3 ] |= ( ( Number ) bits.get( k ) ).intValue() << 7 - ( k & 7 );
                    }

                    // Reed-Solomon generator polynomial
                    int numBlocks = blockCounts[ version - 1 ];
                    int eccLen = eccPerBlock[ version - 1 ];
                    int rawCodewords = ViewUtils.countRawDataModules( version ) / 8;
                    // A short block holds shortBlockLen codewords including error correction; a
                    // long block holds one more data codeword. The remainder of rawCodewords /
                    // numBlocks gives the number of long blocks. For example, 292 raw codewords in
                    // 5 blocks give 2 long and 3 short blocks with shortBlockLen 58, so with
                    // eccLen 22 the data lengths are 36, 36, 36, 37 and 37.
                    int numShortBlocks = numBlocks - rawCodewords % numBlocks;
                    int shortBlockLen = rawCodewords / numBlocks;
                    // Builds the generator with eccLen coefficients, highest degree first, with
                    // the leading 1 left implicit. Starting from the constant 1 in the last slot,
                    // each round multiplies by (x − root) through galoisMultiply, shifting
                    // coefficients one slot left, and then multiplies root by 2.
                    int[] divisor = new int[ eccLen ];
                    int lastEcc = eccLen - 1;
                    divisor[ lastEcc ] = 1;
                    int root = 1;
                    for ( int k = 0; k < eccLen; k++ )
                    {
                        for ( int m = 0; m < eccLen; m++ )
                        {
                            divisor[ m ] = ViewUtils.galoisMultiply( divisor[ m ], root );
                            if ( m + 1 < eccLen )
                            {
                                divisor[ m ] ^= divisor[ m + 1 ];
                            }
                        }
                        root = ViewUtils.galoisMultiply( root, 2 );
                    }

                    // Split into blocks and append error-correction codewords to each
                    ArrayList blocks = new ArrayList<>();
                    int start = 0;
                    for ( int blockIndex = 0; blockIndex < numBlocks; blockIndex++ )
                    {
                        // end advances by this block's data length, so the blocks take consecutive
                        // runs of dataBytes in order.
                        int end = shortBlockLen - eccLen + ( blockIndex < numShortBlocks ? 0 : 1 ) + start;
                        ArrayChecks.checkToIndex( end, dataCodewords );
                        int[] blockData = Arrays.copyOfRange( dataBytes, start, end );
                        int[] remainder = new int[ eccLen ];
                        // Performs polynomial long division by the generator. Each data byte,
                        // xored with the leading remainder term, scales the divisor, which is
                        // added into the shifted remainder; the eccLen bytes left over are the
                        // block's error-correction codewords.
                        for ( int value : blockData )
                        {
                            int factor = value ^ remainder[ 0 ];
                            System.arraycopy( remainder, 1, remainder, 0, lastEcc );
                            remainder[ lastEcc ] = 0;
                            for ( int m = 0; m < eccLen; m++ )
                            {
                                remainder[ m ] = ViewUtils.galoisMultiply( divisor[ m ], factor ) ^ remainder[ m ];
                            }
                        }
                        // Every block array has the long length. A short block's data stops one
                        // slot early, which leaves index shortBlockLen − eccLen unused before the
                        // error-correction codewords at the end.
                        int[] block = new int[ shortBlockLen + 1 ];
                        System.arraycopy( blockData, 0, block, 0, blockData.length );
                        System.arraycopy( remainder, 0, block, shortBlockLen + 1 - eccLen, eccLen );
                        blocks.add( block );
                        start = end;
                    }

                    // Interleave the blocks
                    ArrayList codewords = new ArrayList<>();
                    // Takes position k from each block in turn and skips the unused slot of short
                    // blocks. Data codewords are therefore interleaved across blocks, followed by
                    // the interleaved error-correction codewords.
                    for ( int k = 0; k <= shortBlockLen; k++ )
                    {
                        for ( int b = 0; b < numBlocks; b++ )
                        {
                            if ( k != shortBlockLen - eccLen || b >= numShortBlocks )
                            {
                                codewords.add( Integer.valueOf( ( ( int[] ) blocks.get( b ) )[ k ] ) );
                            }
                        }
                    }

                    int version4 = version * 4;
                    // The symbol is 4 × version + 17 modules wide, which is 21 for version 1.
                    // isFunction marks the modules reserved for patterns, so that data placement
                    // and masking skip them.
                    int size = version4 + 17;
                    modules = new boolean[ size ][];
                    for ( int r = 0; r < size; r++ )
                    {
                        modules[ r ] = new boolean[ size ];
                    }
                    boolean[][] isFunction = new boolean[ size ][];
                    for ( int r = 0; r < size; r++ )
                    {
                        isFunction[ r ] = new boolean[ size ];
                    }

                    // Timing patterns and finder patterns
                    for ( int k = 0; k < size; k++ )
                    {
                        int parity = k % 2;
                        ViewUtils.setFunctionModule( modules, isFunction, 6, k, parity == 0 );
                        ViewUtils.setFunctionModule( modules, isFunction, k, 6, parity == 0 );
                    }
                    // Finder patterns are drawn after the timing lines in row and column 6, which
                    // are dark on even indices, so the finders are written last where the two
                    // overlap. Their centres sit three modules in from three corners, and 4 ×
                    // version + 13 is size − 4.
                    ViewUtils.drawFinderPattern( size, modules, isFunction, 3, 3 );
                    int farFinder = version4 + 13;
                    ViewUtils.drawFinderPattern( size, modules, isFunction, farFinder, 3 );
                    ViewUtils.drawFinderPattern( size, modules, isFunction, 3, farFinder );

                    // Alignment patterns
                    if ( version >= 2 )
                    {
                        // Alignment centres start at 6, then run down from size − 7 in steps of
                        // alignStep, each inserted at index 1 so the list stays ascending. For
                        // version 2, numAlign is 2, alignStep is (8 + 4 + 1) / 2 × 2 = 12, and the
                        // list is [6, 18].
                        int sevenths = version / 7;
                        int numAlign = sevenths + 2;
                        int twice = numAlign * 2;
                        int alignStep = ( version4 + twice + 1 ) / ( twice - 2 ) * 2;
                        ArrayList alignPositions = new ArrayList<>();
                        alignPositions.add( Integer.valueOf( 6 ) );
                        int pos = version4 + 10;
                        while ( alignPositions.size() < numAlign )
                        {
                            alignPositions.add( 1, Integer.valueOf( pos ) );
                            pos -= alignStep;
                        }
                        for ( int a = 0; a < numAlign; a++ )
                        {
                            for ( int b = 0; b < numAlign; b++ )
                            {
                                // Skips the three grid corners that coincide with finder patterns.
                                // With two positions, only the pattern centred at (size − 7, size
                                // − 7) remains.
                                if ( ( a != 0 || b != 0 ) && ( a != 0 || b != sevenths + 1 )
                                        && ( a != sevenths + 1 || b != 0 ) )
                                {
                                    for ( int dy = -2; dy < 3; dy++ )
                                    {
                                        for ( int dx = -2; dx < 3; dx++ )
                                        {
                                            // Each alignment pattern is 5 × 5: modules at
                                            // Chebyshev distance 0 or 2 from the centre are dark,
                                            // and the ring at distance 1 is light.
                                            ViewUtils.setFunctionModule( modules, isFunction, ( ( Number ) alignPositions.get( a ) ).intValue() + dx,
                                                    ( ( Number ) alignPositions.get( b ) ).intValue() + dy,
                                                    Math.max( Math.abs( dx ), Math.abs( dy ) ) != 1 );
                                        }
                                    }
                                }
                            }
                        }
                    }
                    for ( int k = 0; k < 10; k++ ) {}

                    // Format bits
                    for ( int k = 0; k < 6; k++ )
                    {
                        ViewUtils.setFunctionModule( modules, isFunction, 8, k, ViewUtils.isBitSetInMask( k ) );
                    }
                    ViewUtils.setFunctionModule( modules, isFunction, 8, 7, ViewUtils.isBitSetInMask( 6 ) );
                    ViewUtils.setFunctionModule( modules, isFunction, 8, 8, ViewUtils.isBitSetInMask( 7 ) );
                    ViewUtils.setFunctionModule( modules, isFunction, 7, 8, ViewUtils.isBitSetInMask( 8 ) );
                    for ( int k = 9; k < 15; k++ )
                    {
                        ViewUtils.setFunctionModule( modules, isFunction, 14 - k, 8, ViewUtils.isBitSetInMask( k ) );
                    }
                    for ( int k = 0; k < 8; k++ )
                    {
                        ViewUtils.setFunctionModule( modules, isFunction, version4 + 16 - k, 8, ViewUtils.isBitSetInMask( k ) );
                    }
                    for ( int k = 8; k < 15; k++ )
                    {
                        ViewUtils.setFunctionModule( modules, isFunction, 8, version4 + 2 + k, ViewUtils.isBitSetInMask( k ) );
                    }
                    // The module at (8, size − 8) is always set dark.
                    ViewUtils.setFunctionModule( modules, isFunction, 8, version4 + 9, true );

                    // Version information
                    if ( version >= 7 )
                    {
                        // Only versions 7 to 9 reach this branch. Twelve rounds of shift and
                        // conditional xor give 12 check bits, which are placed below the version
                        // shifted left by 12. The resulting 18 bits fill a 3 × 6 block and its
                        // mirror across the diagonal.
                        int rem = version;
                        for ( int k = 0; k < 12; k++ )
                        {
                            rem = ( rem >>> 11 ) * 7973 ^ rem << 1;
                        }
                        int versionBits = version << 12 | rem;
                        for ( int k = 0; k < 18; k++ )
                        {
                            boolean dark = ( versionBits >>> k & 1 ) != 0;
                            int a = k % 3 + version4 + 6;
                            int b = k / 3;
                            ViewUtils.setFunctionModule( modules, isFunction, a, b, dark );
                            ViewUtils.setFunctionModule( modules, isFunction, b, a, dark );
                        }
                    }

                    // Place the codeword bits in the zigzag order
                    int last = version4 + 16;
                    // Fills data bits into two-column strips, moving from the right edge leftward;
                    // at column 6 the strip shifts to 5 to skip the timing line. Strips alternate
                    // direction. The first strip, at last = size − 1, runs bottom to top because
                    // (right + 1) & 2 is 0 there.
                    int bitIndex = 0;
                    for ( int right = last; right >= 1; right -= 2 )
                    {
                        if ( right == 6 )
                        {
                            right = 5;
                        }
                        for ( int vert = 0; vert < size; vert++ )
                        {
                            for ( int j = 0; j < 2; j++ )
                            {
                                int x = right - j;
                                int y = ( right + 1 & 2 ) == 0 ? last - vert : vert;
                                // Bits are taken from each codeword most significant first. Any
                                // non-function modules left after the last bit stay light.
                                if ( !isFunction[ y ][ x ] && bitIndex < codewords.size() * 8 )
                                {
                                    modules[ y ][ x ] = ( ( ( Number ) codewords.get( bitIndex >>> 3 ) ).intValue() >>> 7 - ( bitIndex & 7 ) & 1 ) != 0;
                                    bitIndex++;
                                }
                            }
                        }
                    }

                    // Mask pattern 0
                    for ( int y = 0; y < size; y++ )
                    {
                        // Applies mask pattern 0, inverting every non-function module whose row
                        // plus column is even.
                        for ( int x = 0; x < size; x++ )
                        {
                            if ( !isFunction[ y ][ x ] && ( x + y ) % 2 == 0 )
                            {
                                modules[ y ][ x ] ^= true;
                            }
                        }
                    }
                }

                Bitmap bitmap;
                if ( modules == null )
                {
                    bitmap = null;
                }
                else
                {
                    // Four modules of quiet zone on each side
                    int cells = modules.length + 8;
                    // Adds a quiet zone of four modules on each side and uses the largest whole
                    // pixel scale that fits qrSize, with a minimum of 2. For version 1 at density
                    // 2, qrSize 464 over 29 cells gives scale 16 and a 464-pixel bitmap.
                    int scale = qrSize / cells;
                    if ( scale < 2 )
                    {
                        scale = 2;
                    }
                    int pixels = cells * scale;
                    bitmap = Bitmap.createBitmap( pixels, pixels, Bitmap.Config.ARGB_8888 );
                    Canvas canvas = new Canvas( bitmap );
                    canvas.drawColor( -1 );
                    Paint paint = new Paint();
                    paint.setColor( -14998474 );
                    for ( int y = 0; y < modules.length; y++ )
                    {
                        for ( int x = 0; x < modules.length; x++ )
                        {
                            if ( modules[ y ][ x ] )
                            {
                                float cell = scale;
                                float left = ( x + 4 ) * cell;
                                float top = ( y + 4 ) * cell;
                                canvas.drawRect( left, top, left + cell, top + cell, paint );
                            }
                        }
                    }
                }
                qr.setImageBitmap( bitmap );
                Drawable drawable = qr.getDrawable();
                BitmapDrawable bitmapDrawable = drawable instanceof BitmapDrawable ? (BitmapDrawable) drawable : null;
                // Turning filtering off keeps module edges hard when the ImageView scales the
                // bitmap, instead of blurring them.
                if (bitmapDrawable != null)
                    bitmapDrawable.setFilterBitmap(false);
                col.addView( qr );

                TextView hintBelow = new TextView( ctx );
                hintBelow.setText( StringUtils.removePrefix( link, "https://" ) );
                hintBelow.setTextSize( 14f );
                hintBelow.setGravity( android.view.Gravity.CENTER );
                hintBelow.setTextColor( ctx.getColor( 2131100449 ) );
                hintBelow.setPadding( 0, ( int )( 6f * d ), 0, 0 );
                col.addView( hintBelow );

                AlertDialog.Builder builder = new AlertDialog.Builder( ctx );
                builder.setView( col );
                DialogClickListener open = new DialogClickListener(ctx, link, (byte) 0);
                builder.setPositiveButton( 2131820663, open );
                // With a null listener, the negative button still dismisses the dialog.
                builder.setNegativeButton(2131820662, null );
                builder.create().show();
                break;
            }
            case 1:
            {
                Dialog dialog = ( Dialog ) first;
                FavoriteAction callback = ( FavoriteAction ) second;
                OptionItem item = ( OptionItem ) third;
                // The dialog is dismissed before item.value is delivered to the callback.
                dialog.dismiss();
                callback.onSelected( item.value );
                break;
            }
            case 2:
            {
                BooleanHolder needsRefresh = (BooleanHolder) first;
                MediaAdapter adapter = (MediaAdapter) second;
                ListHolder loadPage = (ListHolder) third;
                // The flag is cleared before reloading, so later clicks do nothing until something
                // sets it again. The adapter is then emptied and loadPage is run with 0.
                if ( needsRefresh.value )
                {
                    needsRefresh.value = false;
                    adapter.clear();
                    Object loadPageFn = loadPage.value;
                    if ( loadPageFn == null )
                    {
                        // An unset loadPage stops here through throwUninitialized.
                        ActivityUtils.throwUninitialized( "loadPage" );
                        throw null;
                    }
                    ( ( Processor ) loadPageFn ).process( 0 );
                }
                break;
            }
            case 3:
                SourceOption source = ( SourceOption ) first;
                BooleanHolder inGallery = ( BooleanHolder ) second;
                Dialog dialog = ( Dialog ) third;
                // The shared flag is raised before the dialog is dismissed and the gallery source
                // is selected.
                inGallery.value = true;
                dialog.dismiss();
                source.select( "gallery" );
                break;
            case 4:
                ( ( MediaViewerController ) first ).playVideo( ( VideoItemHolder ) second, ( ListItem ) third );
                break;
            case 5:
            {
                Dialog popup = ( Dialog ) first;
                Activity activity = ( Activity ) second;
                UpdateInfo info = ( UpdateInfo ) third;
                popup.dismiss();
                // The update step is wrapped in a PendingAction. A MainActivity receives it
                // through requestWriteStorage; any other activity runs it at once.
                PendingAction afterGrant = new PendingAction( activity, info, ( byte ) 4 );
                MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
                if ( mainActivity != null )
                    mainActivity.requestWriteStorage( afterGrant );
                else
                    afterGrant.run();
                break;
            }
            default:
            {
                Dialog popup = ( Dialog ) first;
                SharedPreferences prefs = ( SharedPreferences ) second;
                UpdateInfo info = ( UpdateInfo ) third;
                popup.dismiss();
                // Records the offered versionCode under "skip_version" and the current time in
                // milliseconds under "skip_at". apply() writes the change asynchronously.
                prefs.edit().putInt( "skip_version", info.versionCode ).putLong( "skip_at", System.currentTimeMillis() ).apply();
            }
        }
    }
}
