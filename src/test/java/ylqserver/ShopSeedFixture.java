package ylqserver;

import java.lang.reflect.Field;

/** Adds shops to a running stand-in server (the seed has too few for a second page). */
public class ShopSeedFixture
{
	public static void addShops(YlqServer server, int count, String name, long cityCode, double lat, double lon, String phone)
			throws Exception
	{
		Field f = YlqServer.class.getDeclaredField("backend");
		f.setAccessible(true);
		Backend b = (Backend) f.get(server);
		for (int i = 0; i < count; i++)
		{
			b.add(b.shops, "mId").set("name", name + i).set("imgUrl", "").set("intro", "").set("city", "")
					.set("cityCode", cityCode).set("latitude", lat).set("longitude", lon).set("addr", "")
					.set("phone", phone).set("isDel", 0).set("isReport", 0);
		}
	}
}
