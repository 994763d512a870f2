/* Stand-in for the image-picker library's config (not served here): the fields BrowserChromeClient sets; i is the multiple mode. */
package c.d.a.f;

import java.io.Serializable;
import java.util.ArrayList;

public class a_2 implements Serializable {
    public String b;
    public String c_4;
    public String d;
    public String e;
    public String f;
    public String g;
    public boolean h;
    public boolean i;
    public boolean j;
    public boolean k;
    public int l;
    public String m;
    public String n;
    public String o;
    public String p;
    public d_2 q;
    public boolean r;
    public boolean s;
    public int t;
    public ArrayList<Object> u;
}
