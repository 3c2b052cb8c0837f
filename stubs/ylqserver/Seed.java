/*
 * Stand-in for the backend's admin-maintained data: shops (大连市, the client's default city, and
 * 宁波市), courses, recommended apps, the feedback answer texts, the app update record, the
 * default avatar and the other seed images and APK files. Images are drawn in code (javax.imageio),
 * APKs are small zip files built in code; nothing is fetched.
 */
package ylqserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Seed {

	private Seed() {
	}

	static void fill(Backend b) {
		System.setProperty("java.awt.headless", "true");
		b.files.put("/ylq/dfimg/ic_512.jpg", image("jpg", 0x3a7bd5, 128));

		// name, intro, addr, phone, latitude, longitude
		String[][] dalian = {
				{ "星海渔具店", "海竿、矶竿、路亚装备，代客绕线", "沙河口区星海广场东侧商业街12号", "0411-84600001", "38.8796", "121.5838" },
				{ "老虎滩钓具行", "船钓出海预约，饵料批发零售", "中山区滨海中路老虎滩码头旁", "0411-82890002", "38.8740", "121.6757" },
				{ "黑石礁海钓俱乐部", "矶钓向导、夜钓灯具", "沙河口区黑石礁海滨路8号", "0411-84790003", "38.8581", "121.5658" },
				{ "金州湾渔具批发", "渔具批发，鱼竿维修", "金州区金马路215号", "0411-87610004", "39.0545", "121.7170" } };
		String[][] ningbo = {
				{ "三江口渔具城", "淡水台钓全系列", "海曙区江厦街88号", "0574-87300005", "29.8738", "121.5555" },
				{ "东钱湖钓具店", "湖钓饵料、钓位预约", "鄞州区东钱湖镇环湖东路16号", "0574-88490006", "29.7603", "121.6427" },
				{ "北仑港海钓行", "船钓、筏钓装备出租", "北仑区明州路301号", "0574-86850007", "29.9085", "121.8441" } };
		shops(b, dalian, "辽宁省", 210000, "大连市", 210200);
		shops(b, ningbo, "浙江省", 330000, "宁波市", 330200);

		String[][] courses = {
				{ "新手入门：怎样挑选第一根鱼竿", "竿长、调性与材质，按钓场选竿。", "1" },
				{ "调漂基础：调四钓二", "浮漂的调目与钓目，看懂漂相。", "1" },
				{ "海钓安全须知", "潮汐、天气与救生衣，出海前必读。", "2" },
				{ "路亚抛投技巧", "侧抛与过顶抛，控制落点与出线。", "2" } };
		for (String[] c : courses) {
			Backend.Rec r = b.add(b.courses, "mId");
			long id = r.l("mId");
			String img = "/ylq/img/course/" + id + ".png";
			b.files.put(img, image("png", 0x2e8b57 + (int) id * 0x101010, 96));
			r.set("name", c[0]).set("info", c[1]).set("imgUrl", img).set("type", Integer.parseInt(c[2]))
					.set("webUrl", "/ylq/course/" + id + ".html").set("isDel", 0);
		}

		// appName (package), aliasName (title), info (subtitle), appVersion
		String[][] apps = { { "com.example.tidetable", "潮汐表", "沿海潮汐与日出日落时间", "2.0" },
				{ "com.example.fishweather", "钓鱼天气", "气压、风力与鱼情指数", "1.3" } };
		for (String[] a : apps) {
			Backend.Rec r = b.add(b.apks, "mId");
			long id = r.l("mId");
			String apk = "/wyservice/apk/" + a[0] + ".apk", img = "/wyservice/img/apk/" + id + ".png";
			b.files.put(apk, apk(a[1] + " " + a[3]));
			b.files.put(img, image("png", 0xd2691e + (int) id * 0x202020, 72));
			r.set("appName", a[0]).set("aliasName", a[1]).set("appVersion", a[3]).set("appUrl", apk).set("imgUrl", img)
					.set("size", (long) b.files.get(apk).length).set("info", a[2]).set("updateType", 0).set("isDel", 0);
		}

		b.files.put("/ylq/apk/ylq.apk", apk("ylq 1.1"));
		b.update.set("updateType", "0").set("appUrl", "/ylq/apk/ylq.apk").set("appVersion", "1.1")
				.set("info", "当前已是最新版本");

		b.answerRules.put("闪退|崩溃|卡顿|打不开", "感谢反馈！这个问题我们已经记录，会在下一个版本中修复。");
		b.answerRules.put("更新|版本|升级", "新版本发布后，启动时会提示您更新。");
		b.answerRules.put("", "感谢您的反馈，我们会尽快处理。");
	}

	private static void shops(Backend b, String[][] rows, String province, long provinceCode, String city, long cityCode) {
		for (String[] s : rows) {
			Backend.Rec r = b.add(b.shops, "mId");
			String img = "/ylq/img/shop/" + r.l("mId") + ".png";
			b.files.put(img, image("png", 0x1e90ff - (int) r.l("mId") * 0x0a0a00, 64));
			r.set("name", s[0]).set("imgUrl", img).set("intro", s[1]).set("province", province)
					.set("provinceCode", provinceCode).set("city", city).set("cityCode", cityCode)
					.set("latitude", Double.parseDouble(s[4])).set("longitude", Double.parseDouble(s[5])).set("altitude", 0.0)
					.set("setProvince", province).set("setProvinceCode", provinceCode).set("setCity", city)
					.set("setCityCode", cityCode).set("addr", s[2]).set("setAddr", city + s[2]).set("phone", s[3])
					.set("isDel", 0).set("isReport", 0);
		}
	}

	/** A small picture (coloured square with a light disc) in the given format. */
	static byte[] image(String format, int rgb, int size) {
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb & 0xffffff));
		g.fillRect(0, 0, size, size);
		g.setColor(Color.WHITE);
		g.fillOval(size / 4, size / 4, size / 2, size / 2);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, format, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	/** A small zip file standing in for an APK download. */
	static byte[] apk(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write(("Stand-in package: " + text + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
