/*
 * Overwrites every .class file under the folder given as the first argument with a copy in which
 * the support names in the constant pool are renamed. rewrite copies the header, rewrites only the
 * UTF-8 pool entries (tag 1), copies every other entry byte for byte and then copies the rest of
 * the file unchanged. The rest of a class refers to names only by pool index, so those indexes
 * stay valid while the text behind them changes.
 */
import java.io.*;
import java.nio.file.*;

/**
 * What Android's jetifier does for a library built on the support library (SmartRefreshLayout
 * 2.0.6): renames its references to android.support classes to their AndroidX names, in place,
 * in the class files under the given folder. Usage: java tools/Jetify.java FOLDER
 */
public class Jetify {
    /**
     * Rows are applied top to bottom, so exact class names come before package prefixes.
     * android/support/v4/view/ViewPager becomes androidx/viewpager/widget/ViewPager by the first
     * row, whereas the later android/support/v4/view/ row alone would give
     * androidx/core/view/ViewPager.
     */
    static final String[][] MAP = {
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/", "androidx/core/widget/"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
    };

    public static void main(String[] args) throws IOException {
        try (var files = Files.walk(Paths.get(args[0]))) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                Files.write(p, rewrite(Files.readAllBytes(p)));
            }
        }
    }

    static byte[] rewrite(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream buf = new ByteArrayOutputStream(bytes.length + 256);
        DataOutputStream out = new DataOutputStream(buf);
        out.writeLong(in.readLong()); // magic and version
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool indexes run from 1 to count - 1.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            if (tag == 1) {
                String s = in.readUTF();
                for (String[] m : MAP) {
                    // Each row also replaces the dotted form of the name, as used in string
                    // constants.
                    s = s.replace(m[0], m[1]).replace(m[0].replace('/', '.'), m[1].replace('/', '.'));
                }
                // writeUTF recomputes the length prefix for the new, possibly longer text.
                out.writeUTF(s);
                continue;
            }
            int size = tag == 5 || tag == 6 ? 8 : tag == 15 ? 3 : tag == 7 || tag == 8 || tag == 16 || tag == 19 || tag == 20 ? 2 : 4;
            byte[] b = new byte[size];
            in.readFully(b);
            out.write(b);
            // Long and double entries (tags 5 and 6) fill two pool slots, so the next index is
            // skipped.
            if (size == 8) i++;
        }
        in.transferTo(out);
        return buf.toByteArray();
    }
}
