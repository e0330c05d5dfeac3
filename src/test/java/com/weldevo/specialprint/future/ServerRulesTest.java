package com.weldevo.specialprint.future;

import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.weldevo.specialprint.StandInServer;
import com.weldevo.specialprint.data.bean.base.Address;
import com.weldevo.specialprint.data.bean.base.Order;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.bean.base.ProductComment;
import com.weldevo.specialprint.data.bean.base.SimpleWork;
import com.weldevo.specialprint.data.bean.base.Work;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.future.impl.OuerFuture;
import com.weldevo.specialprint.system.global.OuerApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import static com.weldevo.specialprint.future.OuerFutureTest.call;
import static com.weldevo.specialprint.future.OuerFutureTest.phoneLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules kept by the stand-in server, through the app's own OuerFuture calls: paging and order status. */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {

    private OuerFuture f;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void login() throws Exception {
        f = OuerApplication.mOuerFuture;
        ok(l -> f.login(phoneLogin("13800000000", "123456"), l));
    }

    @SuppressWarnings("unchecked")
    private static <T> T ok(Function<OuerFutureListener, ?> c) throws Exception {
        AgnettyResult[] r = call(c);
        assertNull(r[1] == null ? null : r[1].getException().getMessage(), r[1]);
        return (T) r[0].getAttach();
    }

    private static String refused(Function<OuerFutureListener, ?> c) throws Exception {
        AgnettyResult[] r = call(c);
        assertNull(r[0]);
        return r[1].getException().getMessage();
    }

    @Test
    public void commentsComeNewestFirstPageByPageWithTheirTotal() throws Exception {
        int before = this.<PageResult<ProductComment>>ok(l -> f.productComments("p5", 0, 2, l)).getTotal();
        for (String s : new String[] {"one", "two", "three"}) {
            ok(l -> f.productAddComment("p5", s, null, l));
        }
        PageResult<ProductComment> p0 = ok(l -> f.productComments("p5", 0, 2, l));
        PageResult<ProductComment> p1 = ok(l -> f.productComments("p5", 1, 2, l));
        assertEquals(before + 3, p0.getTotal());
        assertEquals(2, p0.getList().size());
        assertEquals("three", p0.getList().get(0).getContent());
        assertEquals("two", p0.getList().get(1).getContent());
        assertEquals("one", p1.getList().get(0).getContent());
        assertEquals(p0.getTotal(), p1.getTotal());
    }

    @Test
    public void anUnpaidOrderCanBeCancelledThenDeletedButNotCompleted() throws Exception {
        Work templet = ok(l -> f.templetDetail("tp1", "p1", l));
        String workId = this.<Work>ok(l -> f.workCreate(templet, l)).getId();
        Address a = new Address();
        a.setConsignee("Tester");
        a.setPhoneNumber("13800000000");
        a.setRegionId("110101");
        a.setAddressLine1("1 Main Street");
        String addressId = this.<Address>ok(l -> f.editAddress(a, l)).getId();

        String id = this.<Order>ok(l -> f.orderConfirmDetail(Collections.singletonList(workId), true, l)).getId();
        assertEquals("SUBMITTED", this.<Order>ok(l -> f.orderConfirmCommit(id, addressId, "gift", null, l)).getStatus());
        assertTrue(ids(ok(l -> f.orderList("SUBMITTED", 0, 100, l))).contains(id));
        assertFalse(ids(ok(l -> f.workList(true, 0, 100, l))).contains(workId));
        assertEquals("This order has not been shipped", refused(l -> f.orderConfirm(id, l)));
        assertEquals("Only finished or cancelled orders can be deleted", refused(l -> f.orderDelete(id, l)));

        ok(l -> f.orderCancel(id, l));
        assertEquals("CANCELLED", this.<Order>ok(l -> f.orderDetail(id, l)).getStatus());
        ok(l -> f.orderDelete(id, l));
        assertEquals("Order not found", refused(l -> f.orderDetail(id, l)));
        assertFalse(ids(ok(l -> f.orderList(null, 0, 100, l))).contains(id));
    }

    private static List<String> ids(Object page) {
        List<String> ids = new ArrayList<>();
        for (Object o : ((PageResult<?>) page).getList()) {
            ids.add(o instanceof Order ? ((Order) o).getId() : ((SimpleWork) o).getId());
        }
        return ids;
    }
}
