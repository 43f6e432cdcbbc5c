/*
 * Loads image files and bytes with downsampling, turns them upright using their EXIF orientation,
 * and re-encodes them as JPEG files, PNG or JPEG bytes, or Base64 text. It also builds
 * rounded-corner avatar collages, opens a full-screen image viewer after a storage-permission
 * check, builds camera output URIs and saves bitmaps to the album. Most file paths run
 * getSmallBitmap, which uses calculateInSampleSize, then readPictureDegree and rotateBitmap, then
 * Bitmap.compress into getFileDir or a caller-given path. getFileDir and the permission dialog
 * both read JYApplication.getInstance().currActivity, so a current activity must be set first. The
 * viewer path runs reViewPictureArray, then getPermissions, then requestPermissions, which finally
 * applies a TransferConfig and shows the Transferee.
 */
package com.garsalia.frame.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.TintContextWrapper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.dialog.DialogUtil;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.review.style.index.NumberIndexIndicator;
import com.garsalia.frame.review.style.progress.ProgressBarIndicator;
import com.garsalia.frame.review.transfer.TransferConfig;
import com.garsalia.frame.review.transfer.Transferee;
import com.garsalia.ydw.utils.PermissionUtil;
import com.garsalia.yxt.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every member is static and there are no fields, so calls share no state through this class
 * itself.
 */
@SuppressWarnings("unchecked")
public class PictureUtil {
   
   /**
    * Decodes oldFile within a 2048 box, rotates it when its EXIF says so, and writes it as JPEG at
    * the given quality to a file named uuid inside getFileDir(). It returns that file's path.
    */
   public static String compressImage( Context context , String oldFile , String uuid , int quality ) throws FileNotFoundException
   {
      Bitmap bm = PictureUtil.getSmallBitmap( oldFile );
      // The angle comes from the source file's EXIF, because the decoded Bitmap carries no
      // orientation of its own.
      int angle = readPictureDegree( oldFile );
      if( angle != 0 )
         bm = rotateBitmap( bm , angle );
      File file = new File( PictureUtil.getFileDir() , uuid );
      // The stream is opened before the try, so if it can't be opened, FileNotFoundException
      // reaches the caller and there is nothing to close.
      FileOutputStream outer = new FileOutputStream( file );
      
      try
      {
         bm.compress( CompressFormat.JPEG , quality , outer );
         // Recycling must follow compress, because the bitmap's pixels are unusable once recycled.
         bm.recycle();
      }
      finally
      {
         // A failure to close is only printed, and the path is still returned.
         try
         {
            outer.close();
         }
         catch( IOException e )
         {
            e.printStackTrace();
         }
      }
      return file.getPath();

   }
   
   public static Bitmap getSmallBitmap( String filePath )
   {
      // Uses a 2048 by 2048 target and purgeable decoding.
      return getSmallBitmap( filePath , 2048 , 2048 , true );
   }
   
   public static Bitmap getSmallBitmap( String filePath , int width , int height , boolean inPurgeable )
   {
      // Decodes in two passes with the same Options object: first for bounds only, then for pixels
      // at the computed sample size.
      final Options options = new Options();
      // In bounds-only mode decodeFile fills only outWidth and outHeight and returns null, so no
      // pixel memory is allocated.
      options.inJustDecodeBounds = true;
      // Because the Options object is reused, RGB_565 also applies to the second decode. That
      // means 2 bytes per pixel and no alpha.
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      
      BitmapFactory.decodeFile( filePath , options );
      
      // This needs outWidth and outHeight from the first pass, so it must come after the bounds
      // decode.
      options.inSampleSize = calculateInSampleSize( options , width , height );
      
      // Without this reset the second decode would also return only bounds and yield null.
      options.inJustDecodeBounds = false;
      if( inPurgeable )
      {
         options.inPurgeable = true;// 允许内存回收
         options.inInputShareable = true;// 能够共享对输入数据的引用
      }
      return BitmapFactory.decodeFile( filePath , options );
   }

   /**
    * Works like the file-path version but reads from data, which must be non-null. It doesn't set
    * RGB_565, so the decoder's default config is used.
    */
   public static Bitmap getSmallBitmap( byte[] data , int width , int height , boolean inPurgeable )
   {
      final Options options = new Options();
      options.inJustDecodeBounds = true;

      BitmapFactory.decodeByteArray( data , 0 , data.length , options );

      options.inSampleSize = calculateInSampleSize( options , width , height );

      options.inJustDecodeBounds = false;
      if( inPurgeable )
      {
         options.inPurgeable = true;// 允许内存回收
         options.inInputShareable = true;// 能够共享对输入数据的引用
      }
      return BitmapFactory.decodeByteArray( data , 0 , data.length , options );
   }
   
   /**
    * PNG is lossless, so Bitmap.compress ignores the quality value of 40. bm is not recycled, so
    * the caller still owns it.
    */
   public static byte[] Bitmap2Bytes( Bitmap bm )
   {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      bm.compress( Bitmap.CompressFormat.PNG , 40 , baos );
      byte[] bys = baos.toByteArray();// 转为byte数组
      try
      {
         baos.close();
      }
      catch( IOException e )
      {
         e.printStackTrace();
      }
      return bys;
   }
   
   /**
    * Encodes bm as JPEG at quality 100, then copies those bytes one at a time into a second
    * stream. The result holds the same bytes as the first stream. It returns null if the copy
    * throws.
    */
   public static byte[] Bitmap2IS( Bitmap bm )
   {
      // 将Bitmap压缩成JPEG编码，质量为100%存储
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      bm.compress( Bitmap.CompressFormat.JPEG , 100 , os );
      // 创建一个字节数组输入流,流的大小为os.size()
      InputStream sbs = new ByteArrayInputStream( os.toByteArray() );
      
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // read() returns -1 at the end of the stream, which ends the copy loop.
      int i = 0;
      try
      {
         i = sbs.read();
         while( i != -1 )
         {
            out.write( i );
            i = sbs.read();
         }
         byte[] b = out.toByteArray();
         out.close();
         return b;
      }
      catch( Exception e )
      {
         e.printStackTrace();
         return null;
      }
      finally
      {
         // The finally block recycles bm on success and on failure alike, so callers must not use
         // bm after this call.
         bm.recycle();
      }
   }
   
   /**
    * Downsamples the file through getSmallBitmap, encodes it as PNG and returns Base64 text.
    * Base64.DEFAULT inserts line breaks into the output.
    */
   public static String bitmapToString( String filePath )
   {
      
      Bitmap bm = PictureUtil.getSmallBitmap( filePath );
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      bm.compress( Bitmap.CompressFormat.PNG , 40 , baos );
      byte[] b = baos.toByteArray();// 转为byte数组
      try
      {
         baos.close();
      }
      catch( IOException e )
      {
         e.printStackTrace();
      }
      return Base64.encodeToString( b , Base64.DEFAULT );
   }
   
   /**
    * Scales a drawable resource to exactly 80 by 80 without keeping its aspect ratio. For example,
    * 160x120 gives propW 0.5 and propH about 0.667, and both become 80. Any exception is printed
    * and the method returns null.
    */
   public static Bitmap changeImageToBitMap( Context mContext , int imageID )
   {
      try
      {
         Bitmap s1 = BitmapFactory.decodeResource( mContext.getResources() , imageID );
         Matrix matrix = new Matrix();
         float h = s1.getHeight();
         // h is a float, so 80 / h is float division, not integer division.
         float propH = 80 / h;
         float w = s1.getWidth();
         float propW = 80 / w;
         matrix.postScale( propW , propH );// 长和宽放大缩小的比例
         return Bitmap.createBitmap( s1 , 0 , 0 , s1.getWidth() , s1.getHeight() , matrix , true );
      }
      catch( Exception e )
      {
         e.printStackTrace();
      }
      return null;
      
   }
   
   /**
    * 删除文件
    */
   public static void deleteTempFile( String filePath )
   {
      // A missing file is a no-op, and the result of delete() is not checked.
      File file = new File( filePath );
      if( file.exists() )
      {
         file.delete();
      }
   }
   
   /**
    * 通知系统媒体扫描，将图片加入相册
    */
   public static void galleryAddPic( Context context , String fileUri )
   {
      Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
      File f = new File( fileUri );
      Uri uri = Uri.fromFile( f );
      mediaScanIntent.setData( uri );
      context.sendBroadcast( mediaScanIntent );
   }
   
   public static String getAlbumName()
   {
      // The leading and trailing slashes let getFileDir append this straight onto a base directory
      // path.
      return "/YYT/cache/";
   }
   
   /**
    * 获取图片缓存目录
    */
   public static File getFileDir(String ... parentPath)
   {
      // When external storage is mounted, the base is the current activity's app-specific external
      // files directory; otherwise it is the application's internal files directory. Both get
      // getAlbumName() appended, and the directory is created if it is absent.
      String upload;
      File mediaFile;
      // 否则就是SD卡
      if( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) )
      {
         // The current activity's external files directory plus /YYT/cache/, so currActivity
         // must be set.
         upload = JYApplication.getInstance().currActivity.getExternalFilesDir( null ).getAbsolutePath() + getAlbumName();
         mediaFile = new File( upload );
         if( !mediaFile.exists() )
         {
            mediaFile.mkdirs();
         }
      }
      else
      {
         // 机身内存的缓存文件夹
         upload = JYApplication.getInstance().getFilesDir().getAbsolutePath() + getAlbumName();
         mediaFile = new File( upload );
         if( !mediaFile.exists() )
         {
            mediaFile.mkdirs();
         }
      }
      // Logs the resolved directory on every call.
      JYLog.println( "---getFileDir--图片路径 --- " + mediaFile.getAbsolutePath() );
      return mediaFile;
   }
   
   /**
    * Returns the text after the last '/': "a/b/c.jpg" gives "c.jpg". With no slash, lastIndexOf
    * returns -1, so substring(0) returns the whole string.
    */
   public static String getFileName( String filePath )
   {
      int start = filePath.lastIndexOf( "/" );
      return filePath.substring( start + 1 );
   }
   
   /**
    * 计算采样率 inSampleSize
    */
   public static int calculateInSampleSize( BitmapFactory.Options options , int reqWidth , int reqHeight )
   {
      // 源图片的高度和宽度
      final int height = options.outHeight;
      // options must come from a bounds-only decode. If outWidth and outHeight are 0 or -1,
      // neither test passes and the result is 1.
      final int width = options.outWidth;
      int inSampleSize = 1;
      
      // The method only ever shrinks: an image within both limits keeps a sample size of 1.
      if( height > reqHeight || width > reqWidth )
      {
         // 计算出实际宽高和目标宽高的比率
         final int heightRatio = Math.round( (float)height / (float)reqHeight );
         // Example with a 4000x3000 image and a 1440x1920 target: heightRatio is round(1.5625) = 2
         // and widthRatio is round(2.78) = 3, so the result is 2. The decoder rounds sample sizes
         // that aren't powers of 2 down to one, so 3 would act as 2.
         final int widthRatio = Math.round( (float)width / (float)reqWidth );
         // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
         // 一定都会大于等于目标的宽和高。
         inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
      }
      return inSampleSize;
   }
   
   /**
    * 读取图片属性：旋转的角度
    * 
    * @param path 图片绝对路径
    * @return degree旋转的角度
    */
   public static int readPictureDegree( String path )
   {
      // Stays 0 when the file can't be read or when the orientation is not one of the three pure
      // rotations; flipped and transposed values count as no rotation.
      int degree = 0;
      try
      {
         ExifInterface exifInterface = new ExifInterface( path );
         // A file with no orientation tag reads as ORIENTATION_NORMAL and so gives 0.
         int orientation = exifInterface.getAttributeInt( ExifInterface.TAG_ORIENTATION , ExifInterface.ORIENTATION_NORMAL );
         switch( orientation )
         {
            case ExifInterface.ORIENTATION_ROTATE_90:
               degree = 90;
               break;
            case ExifInterface.ORIENTATION_ROTATE_180:
               degree = 180;
               break;
            case ExifInterface.ORIENTATION_ROTATE_270:
               degree = 270;
               break;
            default:
               break;
         }
      }
      catch( IOException e )
      {
         e.printStackTrace();
      }
      return degree;
   }
   
   /**
    * 旋转图片
    * 
    * @param angle 被旋转角度
    * @param bitmap 图片对象
    * @return 旋转后的图片
    */
   public static Bitmap rotateBitmap( Bitmap bitmap , int angle )
   {
      // A null input returns null. With angle 0 and an immutable source, createBitmap may return
      // the same object.
      Bitmap returnBm = null;
      if( bitmap != null )
      {
         // 根据旋转角度，生成旋转矩阵
         Matrix matrix = new Matrix();
         // The rotation is about the origin. createBitmap shifts the result to its bounds, so 90
         // and 270 swap the sides: 4000x3000 becomes 3000x4000.
         matrix.postRotate( angle );
         // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
         returnBm = Bitmap.createBitmap( bitmap , 0 , 0 , bitmap.getWidth() , bitmap.getHeight() , matrix , true );
      }
      return returnBm;
   }
   
   /**
    * 校正图片旋转
    */
   public static void changeAngle( String filePath )
   {
      // Rewrites filePath in place: it decodes at half size, rotates by the EXIF angle and saves
      // as JPEG at quality 40. This happens even when the angle is 0. Every exception is printed
      // and swallowed.
      try
      {
         if( TextUtils.isEmpty( filePath ) )
            return;
         Options options = new Options();
         options.inJustDecodeBounds = false;
         // A fixed sample size of 2 halves each side, so 4000x3000 decodes as 2000x1500.
         options.inSampleSize = 2;
         options.inPreferredConfig = Bitmap.Config.RGB_565;
         options.inPurgeable = true;// 允许内存回收
         options.inInputShareable = true;// 能够共享对输入数据的引用
         Bitmap bitMap = BitmapFactory.decodeFile( filePath , options );
         // The angle is read before the file is overwritten below, since the rewrite replaces the
         // bytes that held the EXIF data.
         int angle = readPictureDegree( filePath );
         Bitmap newBitmap = rotateBitmap( bitMap , angle );
         // 并写到原文件
         if( newBitmap == null )
            return;
         File file = new File( filePath );
         // Overwriting is possible because decoding has already finished reading the file.
         OutputStream outer = new FileOutputStream( file );
         try
         {
            newBitmap.compress( CompressFormat.JPEG , 40 , outer );
         }
         finally
         {
            outer.close();
         }
         newBitmap.recycle();
      }
      catch( Exception e )
      {
         e.printStackTrace();
      }
   }
   
   /**
    * 校正图片旋转
    */
   public static void changeAngle( String filePath , String outputPath , int reqSize )
   {
      // Declared outside the try so the finally block can close it whichever way the method exits.
      OutputStream outer = null;
      try
      {
         if( TextUtils.isEmpty( filePath ) )
            return;
         Options options = new Options();
         int inSampleSize = 1;
         // Files of 204800 bytes (200 KB) or less skip the bounds pass and decode at sample size
         // 1.
         if( new File( filePath ).length() > 1024 * 200 )
         {// <=200K旋转时默认为1
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile( filePath , options );
            // 请求尺寸限制在1280到1920之间
            int minReqSize = 1280;
            int maxReqSize = 1920;
            // Clamps reqSize to the range 1280 to 1920: 1000 becomes 1280, 2500 becomes 1920, and
            // 1500 stays 1500.
            if( reqSize < minReqSize )
            {
               reqSize = minReqSize;
            }
            else
               if( reqSize >= maxReqSize )
                  reqSize = maxReqSize;
            // The width target is three quarters of the height target: 1920 gives 1440, and 1280
            // gives 960.
            int reqWidth = (int)( ( (float)reqSize ) * 0.75f );
            inSampleSize = calculateInSampleSize( options , reqWidth , reqSize );
         }
         options.inJustDecodeBounds = false;
         options.inSampleSize = inSampleSize;
         options.inPreferredConfig = Bitmap.Config.RGB_565;
         options.inPurgeable = true;// 允许内存回收
         options.inInputShareable = true;// 能够共享对输入数据的引用
         Bitmap bitMap = BitmapFactory.decodeFile( filePath , options );
         int angle = readPictureDegree( filePath );
         Bitmap newBitmap = rotateBitmap( bitMap , angle );
         // 并写到原文件或指定文件

         if( newBitmap == null )
            return;
         // A null outputPath makes the rotated image overwrite the source file.
         File file = new File( outputPath != null ? outputPath : filePath );
         outer = new FileOutputStream( file );
         newBitmap.compress( CompressFormat.JPEG , 80 , outer );

         // Recycling happens before the finally block closes the stream. The encoded bytes are
         // already in the stream by then.
         newBitmap.recycle();

      }
      catch( Exception e )
      {
         e.printStackTrace();
      }
      finally
      {
         try
         {
            if( outer != null )
               outer.close();
         }
         catch( IOException e )
         {
            e.printStackTrace();
         }
      }
   }
   
   /**
    * 图片合成
    */
   public static Bitmap CombinationBitmaps( List<Bitmap> list , int defWidth , int defhight )
   {
      // Stays null only when list is empty; every other size reaches one of the branches below.
      Bitmap newB = null;
      // 将头像边角处理
      for( int i = 0 ; i < list.size() ; i++ )
      {
         // Changes the caller's list in place. Each entry becomes a copy with corners rounded at
         // radius 15, and getRoundedCornerBitmap recycles the original.
         list.set( i , getRoundedCornerBitmap( list.get( i ) , 15 ) );
      }
      
      if( list.size() == 1 )
      {
         // One tile is returned at its own size, and defWidth and defhight are ignored.
         newB = list.get( 0 );
      }
      else
         if( list.size() == 2 )
         {
            // Uses a fixed 180x180 canvas and two tiles side by side at x 10 and 95, both at y 50.
            // The offsets don't depend on tile size.
            int width = 180;
            int hight = 180;
            newB = Bitmap.createBitmap( width , hight , Config.ARGB_8888 );
            Canvas cv = new Canvas( newB );
            
            cv.drawBitmap( list.get( 0 ) , 10 , 50 , null );
            
            cv.drawBitmap( list.get( 1 ) , 95 , 50 , null );
         }
         else
            if( list.size() == 3 )
            {
               
               // Uses a fixed 165x165 canvas with one tile at (42,0) and two below at (0,82) and
               // (85,82).
               int width = 165;
               int hight = 165;
               newB = Bitmap.createBitmap( width , hight , Config.ARGB_8888 );
               Canvas cv = new Canvas( newB );
               
               cv.drawBitmap( list.get( 0 ) , 42 , 0 , null );
               cv.drawBitmap( list.get( 1 ) , 0 , 82 , null );
               cv.drawBitmap( list.get( 2 ) , 85 , 82 , null );
            }
            else
               if( list.size() == 4 )
               {
                  int width = 165;
                  int hight = 165;
                  int h = 0, w = 0;// 定位图片的左上角坐标
                  newB = Bitmap.createBitmap( width , hight , Config.ARGB_8888 );
                  Canvas cv = new Canvas( newB );
                  for( int i = 0 ; i < list.size() ; i++ )
                  {
                     // Makes a 2x2 grid. For i = 0 to 3 the positions are (0,0), (85,0), then the
                     // row step at i = 2 gives (0,85) and (85,85).
                     if( ( ( i % 2 ) == 0 ) && ( i != 0 ) )
                     {
                        h = h + 85;
                        w = 0;
                     }
                     
                     cv.drawBitmap( list.get( i ) , w , h , null );
                     w = w + 85;
                  }
               }
               else
                  if( list.size() == 5 )
                  {
                     int width = defWidth;
                     int hight = defhight;
                     // Puts two tiles on top and three below: (45,45), (130,45), then the step at
                     // i = 2 gives (0,130), (85,130) and (170,130).
                     int h = 45, w = 45;// 定位图片的左上角坐标
                     newB = Bitmap.createBitmap( width , hight , Config.ARGB_8888 );
                     Canvas cv = new Canvas( newB );
                     for( int i = 0 ; i < list.size() ; i++ )
                     {
                        if( i == ( 5 - 3 ) )
                        {
                           h = h + 85;
                           w = 0;
                        }
                        
                        cv.drawBitmap( list.get( i ) , w , h , null );
                        w = w + 85;
                     }
                  }
                  else
                     if( list.size() == 7 )
                     {
                        int width = defWidth;
                        int hight = defhight;
                        // Puts one tile on top and two rows of three: (85,0), then the steps at i
                        // = 1 and i = 4 give rows at y 85 and 170 with x 0, 85 and 170.
                        int h = 0, w = 85;// 定位图片的左上角坐标
                        newB = Bitmap.createBitmap( width , hight , Config.ARGB_8888 );
                        Canvas cv = new Canvas( newB );
                        for( int i = 0 ; i < list.size() ; i++ )
                        {
                           if( ( i == 1 ) || ( ( i % 4 == 0 ) && ( i != 0 ) ) )
                           {
                              h = h + 85;
                              w = 0;
                           }
                           cv.drawBitmap( list.get( i ) , w , h , null );
                           w = w + 85;
                        }
                     }
                     else
                        if( list.size() == 8 )
                        {
                           int width = defWidth;
                           int hight = defhight;
                           // Puts two tiles on top and two rows of three: (45,0) and (130,0), then
                           // the steps at i = 2 and i = 5 give rows at y 85 and 170.
                           int h = 0, w = 45;// 定位图片的左上角坐标
                           newB = Bitmap.createBitmap( width , hight , Config.ARGB_8888 );
                           Canvas cv = new Canvas( newB );
                           for( int i = 0 ; i < list.size() ; i++ )
                           {
                              if( ( i == 2 ) || ( ( i % 5 == 0 ) && ( i != 0 ) ) )
                              {
                                 h = h + 85;
                                 w = 0;
                              }
                              
                              cv.drawBitmap( list.get( i ) , w , h , null );
                              w = w + 85;
                           }
                        }
                        else
                           if( list.size() > 3 )
                           {
                              // Covers sizes 6 and 9 or more with a three-column grid at x 2, 87
                              // and 172, moving down 85 every third tile.
                              int width = defWidth;
                              int hight = defhight;
                              
                              int h = 45, w = 2;// 定位图片的左上角坐标
                              newB = Bitmap.createBitmap( width , hight , Config.ARGB_8888 );
                              Canvas cv = new Canvas( newB );
                              // Six tiles keep y 45, giving rows at 45 and 130. Larger counts
                              // start at y 0, so nine tiles fill rows at 0, 85 and 170.
                              if( list.size() > 6 )
                                 h = 0;
                              
                              for( int i = 0 ; i < list.size() ; i++ )
                              {
                                 // The continue skips index 9 before the row check, so the tenth
                                 // tile is never drawn.
                                 if( i == 9 )
                                    continue;
                                 if( ( i % 3 == 0 ) && ( i != 0 ) )
                                 {
                                    h = h + 85;
                                    w = 2;
                                 }
                                 
                                 cv.drawBitmap( list.get( i ) , w , h , null );
                                 w = w + 85;
                              }
                           }
      
      return newB;
   }
   
   /**
    * 将出入的bitmap转成圆角的bitmap
    */
   public static Bitmap getRoundedCornerBitmap( Bitmap bitmap , float pixels )
   {
      // Returns a new ARGB_8888 bitmap of the same size and recycles the input, so callers must
      // use only the returned bitmap.
      int w = bitmap.getWidth();
      int h = bitmap.getHeight();
      Bitmap output = Bitmap.createBitmap( w , h , Bitmap.Config.ARGB_8888 );
      Canvas canvas = new Canvas( output );
      
      // Only this color's full alpha matters: it makes the rounded rectangle an opaque mask for
      // SRC_IN.
      final int color = 0xff424242;
      final Paint paint = new Paint();
      final Rect rect = new Rect( 0 , 0 , w , h );
      final RectF rectF = new RectF( rect );
      
      paint.setAntiAlias( true );
      // Clearing to transparent keeps the corners outside the rounded rectangle see-through.
      canvas.drawARGB( 0 , 0 , 0 , 0 );
      paint.setColor( color );
      
      // 先画圆角矩形，再以SRC_IN模式画源图，得到圆角效果
      canvas.drawRoundRect( rectF , pixels , pixels , paint );
      
      // With SRC_IN, the source bitmap is drawn only where the mask already has alpha, which cuts
      // away the corners.
      paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_IN ) );
      canvas.drawBitmap( bitmap , rect , rect , paint );
      bitmap.recycle();
      return output;
   }
   
   /**
    * 重复查看图片
    */
   public static void reViewPictureArray( Transferee transferee , String[] urlList , ImageView imageView , Transferee.OnTransfereeSaveClickListener lsn/*为了保存*/ )
   {
      // Starts the viewer at index 0.
      reViewPictureArray( transferee , urlList , imageView , lsn , 0 );
   }
   
   /**
    * 重复查看图片
    */
   public static void reViewPictureArray( Transferee transferee , String[] urlList , ImageView imageView , Transferee.OnTransfereeSaveClickListener lsn/*为了保存*/ , int nowThumbnailIndex )
   {
      // The ImageView's context may be a TintContextWrapper; its base context must then be a
      // JYActivity, or the cast throws ClassCastException.
      JYActivity jyActivity = null;
      if( imageView.getContext() instanceof JYActivity )
         jyActivity = (JYActivity)imageView.getContext();
      else
         if( imageView.getContext() instanceof TintContextWrapper )
            jyActivity = (JYActivity)((TintContextWrapper)imageView.getContext()).getBaseContext();
      // If the context is neither kind, the call returns without showing anything.
      if( jyActivity == null )
         return;
      // The activity found above is only used as a gate here; each later method resolves it again
      // from imageView.
      getPermissions(transferee,urlList,imageView,lsn,nowThumbnailIndex);
   }

   /**
    * 获取读取权限
    */
   private static void getPermissions(Transferee transferee,final String[] urlList,final ImageView imageView,final Transferee.OnTransfereeSaveClickListener lsn,final int nowThumbnailIndex)
   {
      JYActivity jyActivity = null;
      if (imageView.getContext() instanceof JYActivity)
         jyActivity = (JYActivity)imageView.getContext();
      else if(imageView.getContext() instanceof TintContextWrapper)
         jyActivity = (JYActivity)((TintContextWrapper)imageView.getContext()).getBaseContext();
      if (jyActivity == null)
         return;
      // 获取读取权限
      boolean readrPermission = ContextCompat.checkSelfPermission( jyActivity, Manifest.permission.READ_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED;
      // Both read and write storage must already be granted to skip the explanation dialog.
      boolean writePermission = ContextCompat.checkSelfPermission( jyActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED;

      if (readrPermission && writePermission)
      {
         requestPermissions(transferee,urlList,imageView,lsn,nowThumbnailIndex);

      }
      else
      {

         // Builds the dialog text from the app's short name resource followed by a fixed notice
         // that storage permission is used to save pictures to the album.
         String message = jyActivity.getResources().getString( R.string.app_short_name ) + "将使用您的存储权限，用于保存图片到相册";

        // The dialog is shown on currActivity, not on the resolved activity. Confirming goes on to
        // the permission request; cancelling does nothing, so the viewer never opens.
        DialogUtil.showLocationAlertDialog(JYApplication.getInstance().currActivity, "温馨提示",
                                           message, "知道了", (lable, p2) -> {
                                              requestPermissions(transferee, urlList, imageView, lsn, nowThumbnailIndex);
                                           }, "取消", (lable, p2) -> {
                                                 // 取消
                                              });
      }
   }

   private static void requestPermissions(final Transferee transferee,final String[] urlList,final ImageView imageView,final Transferee.OnTransfereeSaveClickListener lsn/*为了保存*/,final int indexTmp)
   {
      JYActivity jyActivity = null;
      if (imageView.getContext() instanceof JYActivity)
         jyActivity = (JYActivity)imageView.getContext();
      else if(imageView.getContext() instanceof TintContextWrapper)
         jyActivity = (JYActivity)((TintContextWrapper)imageView.getContext()).getBaseContext();
      if (jyActivity == null)
         return;
      // The viewer opens only when the callback reports every listed permission granted. The
      // failure text and both storage permissions are passed on to PermissionUtil.
      PermissionUtil.requestPermissions( jyActivity,
              "获取相册读取权限失败！由于无权限将无法查看大图！",
              hasAllPermission -> {
                 // 允许
                 if( hasAllPermission )
                 {
                    //做重复查看
                    List<String> urlList1 = new ArrayList<>( Arrays.asList( urlList ) );
                    TransferConfig config = TransferConfig.build()
                            .setProgressIndicator( new ProgressBarIndicator() )
                            .setIndexIndicator( new NumberIndexIndicator() )
                            .setSaveClickListener( lsn )
                            .bindImageView( imageView, urlList1 );
                    // Sets the starting index given by reViewPictureArray, which is 0 for the
                    // shorter overload.
                    config.setNowThumbnailIndex( indexTmp );
                    // The config is applied before show() so the viewer uses these URLs and
                    // indicators.
                    transferee.apply( config );
                    transferee.show();
                 }
              },
              new String[] { Manifest.permission.READ_EXTERNAL_STORAGE ,Manifest.permission.WRITE_EXTERNAL_STORAGE} );
   }

   /**
    * 调用系统相机选择拍照时用到，构造一个Uri
    * 
    * @return 原始图的uri
    */
   public static Uri getPictureFileUri( File fCache , Context activity , Intent cameraIntent )
   {
      // 保存图片的路径
      // 创建拍照的文件，并转化成URI对象
      try
      {
         // Creates an empty target file if none exists. If the parent directory is missing,
         // createNewFile throws, which is caught, and the method returns null.
         if( !fCache.exists() )
         {
            fCache.createNewFile();
         }
         Uri infoImgUri = null;
         // 针对Android 7.0，需要通过FileProvider封装过的路径，提供给外部调用
         if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
         {
            infoImgUri = FileProvider.getUriForFile( activity , "com.garsalia.yxt.fileprovider" , fCache );
            
            cameraIntent.putExtra( MediaStore.EXTRA_OUTPUT , infoImgUri );
            
            // 设置当前的权限为可读可写
            cameraIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
            cameraIntent.addFlags( Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
         }
         else
         {
            // 传递路径
            infoImgUri = Uri.fromFile( fCache );
            cameraIntent.putExtra( MediaStore.EXTRA_OUTPUT , infoImgUri );
         }
         // The same URI is put in the intent as EXTRA_OUTPUT and returned, so the caller can find
         // the photo afterward.
         return infoImgUri;
      }
      catch( Exception e )
      {
         e.printStackTrace();
         return null;
      }
      
   }

   /**
    * 保存一张图片到相册
    *
    * @return 保存成功并返回true, 否则false
    */
   public static boolean saveImageToAlbum( Activity context , Bitmap bmp )
   {

      // The name is built from the current time in milliseconds, with ".jpg" added below.
      String fileName = "JY_IMG" + System.currentTimeMillis();
      // Targets DCIM/Camera in shared external storage. The directory isn't created here, so if it
      // is absent, opening the stream throws and the method returns false.
      String outStr = String.valueOf( Environment.getExternalStorageDirectory() ) + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
      FileOutputStream outStream = null;
      File file = null;
      try
      {
         file = new File( outStr , fileName + ".jpg" );
         String outPath = file.toString();
         outStream = new FileOutputStream( outPath );
         // The bitmap is written at full quality and is not recycled, so the caller keeps
         // ownership of bmp.
         bmp.compress( Bitmap.CompressFormat.JPEG , 100 , outStream );
      }
      catch( Exception e )
      {
         e.getStackTrace();
         return false;
      }
      finally
      {
         if( outStream != null )
         {
            try
            {
               outStream.close();
            }
            catch( IOException e )
            {
               e.printStackTrace();
               // Returning from the finally block makes a close failure return false even though
               // the write succeeded, and then no scan broadcast is sent.
               return false;
            }
         }
      }
      // The scan broadcast is sent only after both the write and the close have succeeded.
      Intent intent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
      Uri uri = Uri.fromFile( file );
      intent.setData( uri );
      context.sendBroadcast( intent );
      return true;
   }
}
