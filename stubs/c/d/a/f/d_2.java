/* Stand-in for the image-picker library's save path (not served here): a folder name and whether it is public. */
package c.d.a.f;

import java.io.Serializable;

public class d_2 implements Serializable {
    public static final d_2 d = new d_2("Camera", true);

    public d_2(String folder, boolean isPublic) {
    }
}
