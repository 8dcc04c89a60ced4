package device;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * Stand-in for a device part: the system's image decoder opening an image file. Robolectric's decoder reads images from
 * streams, bytes and assets, but not from a file descriptor, as Android 15 opens a file: the file is read as a stream.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class DeviceImageDecoder extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor file, long length, boolean preferAnimation, ImageDecoder.Source source) {
        return ImageDecoder_nCreateInputStream(new FileInputStream(file), new byte[16 * 1024], source);
    }
}
