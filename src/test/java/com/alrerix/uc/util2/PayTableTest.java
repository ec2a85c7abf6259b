package com.alrerix.uc.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.alrerix.clogic.in.helper.room.DatabaseManager;
import com.alrerix.clogic.in.helper.room.PayDao;
import com.alrerix.clogic.in.helper.room.PayEntity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pay table as the cashier's order command fills it and the status queries read and empty it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTableTest {

    @Test
    public void eachStoredOrderIsReadBackUntilTheSessionDeletesIt() throws Exception {
        PayDao dao = DatabaseManager.getInstance().getPayDao();
        for (String cno : new String[]{"20240101000001", "20240101000002"}) {
            PayEntity entity = new PayEntity();
            entity.setUserId("10001");
            entity.setOrderId(cno);
            entity.setPrice("6");
            entity.setPayType("alipay");
            dao.insert(entity);
        }
        List<PayEntity> all = dao.getAll();
        assertEquals(2, all.size());
        assertNotEquals(all.get(0).getId(), all.get(1).getId());
        PayEntity first = dao.findByOrderId("20240101000001");
        assertEquals("10001 6 alipay", first.getUserId() + " " + first.getPrice() + " " + first.getPayType());

        SdkSession.getInstance().deleteOrderFromDb("20240101000001");
        SdkSession.getInstance().deleteOrderFromDb("20240101000001");
        assertNull(dao.findByOrderId("20240101000001"));
        assertEquals("20240101000002", dao.getAll().get(0).getOrderId());
        assertEquals(1, dao.getAll().size());
    }
}
