package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the teacher home's fixed-host image, http://m.teacher.example/images/img1.jpg,
 * which the QR code screen saves: a black-and-white square pattern drawn from its path, served
 * as a PNG.
 */
public final class TeacherHomeRoutes {

    public static void register(StandInServer server) {
        server.route("m.teacher.example", "/images/img1.jpg", TeacherHomeRoutes::image);
    }

    private static void image(Exchange ex) throws IOException {
        int size = 21;
        int seed = ex.path.hashCode();
        BufferedImage image = new BufferedImage(size * 4, size * 4, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size * 4; y++) {
            for (int x = 0; x < size * 4; x++) {
                int cell = (y / 4) * size + x / 4;
                boolean dark = ((seed >>> (cell % 31)) & 1) == 1 ^ (cell % 3 == 0);
                image.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.send(200, "image/png", png.toByteArray());
    }
}
