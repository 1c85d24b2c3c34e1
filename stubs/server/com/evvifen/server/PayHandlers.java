// Stand-in for the app's API server: cart, checkout, orders, member plans and the billing calls (pay, pay password).
package com.evvifen.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Cart (cart/*), checkout and order creation (order/confirm, order/checkCoupon, to-buy/*,
 * order/batchcreate, protocol/*), the user's orders (user/buylist, childorders, cancelorder,
 * order/createPayOrder), member plans (member/*) and the billing host's calls (payment/*,
 * account/* pay password), which the app sends to the same base URL.
 * <p>
 * Data kept per user ({@link State.UserData}): cart entries {courseId, addTime}; orders
 * {orderCode, tradeNumber, messageId, kind (course|package|member), status, items:[...], payPrice,
 * oldPrice, couponId, couponPrice, createTime, goodsId, courseIds}; coupons
 * as {@link PersonalHandlers} keeps them {couponId, price, minPrice, courseIds, expireMillis, used}, plus
 * "orderCode" while an order holds one; extra "payPwd"/"payPhone".
 * <p>
 * Payment is a billing service: no call here marks an order paid. A payment request answers the
 * pay data (or "unpaid"), and payment/weixinCheck reports an order paid only after a test called
 * {@link StandInServer#markOrderPaid(String)}. An order whose amount is 0 is completed at once
 * (status "free").
 */
public final class PayHandlers implements Part {

    static final String UNPAID = "unpaid";
    static final String PAID = "paid";
    static final String FREE = "free";
    static final String CANCELLED = "cancelled";
    static final String CLOSED = "closed";

    /** Sub-orders user/buylist lists with an order; the app asks user/childorders for all of them. */
    static final int LIST_DETAILS = 3;

    private static final Pattern PAY_PASSWORD = Pattern.compile("^(?!^[0-9]*$)(?!^[a-zA-Z]*$)^([a-zA-Z0-9]{8,16})$");
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    private Catalogue catalogue;
    private State state;

    @Override
    public void install(StandInServer server) {
        catalogue = server.catalogue();
        state = server.state();
        installCart(server);
        installCheckout(server);
        installOrders(server);
        installBilling(server);
        installMember(server);
    }

    // ================================================================ cart

    private void installCart(StandInServer server) {
        // Adds one course; answers the cart's course count and total price.
        server.register("cart", "add", req -> {
            State.User user = user(req);
            State.UserData data = state.data(user.userId);
            String courseId = req.require("courseId");
            JsonObject course = catalogue.find("courses", courseId);
            if (course == null) {
                throw new ApiError(-1, "课程不存在");
            }
            if (owned(data, courseId)) {
                throw new ApiError(-1, "您已购买该课程");
            }
            if (money(Json.str(course, "price")).signum() == 0) {
                throw new ApiError(-1, "免费课程无需加入购物车");
            }
            if (cartIndex(data, courseId) < 0) {
                data.cart.add(Json.obj("courseId", courseId, "addTime", now()));
            }
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject entry : data.cart) {
                JsonObject c = catalogue.find("courses", Json.str(entry, "courseId"));
                if (c != null) {
                    total = total.add(money(Json.str(c, "price")));
                }
            }
            return Reply.ok(Json.obj("total", String.valueOf(data.cart.size()), "price", text(total)));
        });

        // Adds several courses (comma separated), as the checkout page's "add to cart" does.
        server.register("cart", "addids", req -> {
            State.User user = user(req);
            State.UserData data = state.data(user.userId);
            int added = 0;
            for (String id : ids(req.require("courseIds"))) {
                JsonObject course = catalogue.find("courses", id);
                if (course != null && !owned(data, id) && cartIndex(data, id) < 0) {
                    data.cart.add(Json.obj("courseId", id, "addTime", now()));
                    added++;
                }
            }
            return Reply.ok(Json.obj("added", added, "total", data.cart.size()));
        });

        // Removes the courses course={"key":[ids]}.
        server.register("cart", "del", req -> {
            State.User user = user(req);
            State.UserData data = state.data(user.userId);
            List<String> ids = keyList(req.require("course"));
            if (ids.isEmpty()) {
                throw new ApiError(-1, "请选择要删除的课程");
            }
            int removed = 0;
            for (String id : ids) {
                int i = cartIndex(data, id);
                if (i >= 0) {
                    data.cart.remove(i);
                    removed++;
                }
            }
            if (removed == 0) {
                throw new ApiError(-1, "购物车中没有这些课程");
            }
            return Reply.ok(Json.obj("total", data.cart.size()));
        });

        // Before checkout: the checked courses still in the cart (status 0), or a tip (status 1)
        // when some of them are gone or already bought.
        server.register("cart", "check", req -> {
            State.User user = user(req);
            State.UserData data = state.data(user.userId);
            List<String> checked = ids(req.param("checkedCourse"));
            if (checked.isEmpty()) {
                throw new ApiError(-1, "请选择要结算的课程");
            }
            JsonArray ok = new JsonArray();
            List<String> gone = new ArrayList<>();
            String firstCate = "0";
            for (String id : checked) {
                JsonObject course = catalogue.find("courses", id);
                if (course == null || cartIndex(data, id) < 0 || owned(data, id)) {
                    gone.add(course == null ? id : Json.str(course, "title"));
                } else {
                    ok.add(id);
                    if ("0".equals(firstCate)) {
                        firstCate = Json.str(course, "cate_id");
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.add("ids", ok);
            result.addProperty("firstPid", Integer.parseInt(firstCate.isEmpty() ? "0" : firstCate));
            if (gone.isEmpty()) {
                result.addProperty("status", 0);
            } else {
                result.addProperty("status", 1);
                result.addProperty("tipMessage", "以下课程已失效或已购买：" + String.join("、", gone));
                result.addProperty("ok", ok.size() > 0 ? "继续结算" : "");
                result.addProperty("selectCourse", "选择好课");
            }
            return Reply.ok(result);
        });

        // The newer cart: courses grouped by lecturer, the checked ones priced.
        server.register("cart", "usercart2", req -> {
            State.User user = user(req);
            State.UserData data = state.data(user.userId);
            dropOwned(data);
            List<String> checked = ids(req.param("checkedCourse"));
            Map<String, JsonArray> byLecturer = new LinkedHashMap<>();
            Map<String, Boolean> lecAllChecked = new LinkedHashMap<>();
            BigDecimal total = BigDecimal.ZERO;
            BigDecimal totalNew = BigDecimal.ZERO;
            int checkedNum = 0;
            for (JsonObject entry : data.cart) {
                JsonObject course = catalogue.find("courses", Json.str(entry, "courseId"));
                if (course == null) {
                    continue;
                }
                String id = Json.str(course, "id");
                String lecId = Json.str(course, "lecturer_id");
                boolean isChecked = checked.contains(id);
                if (isChecked) {
                    checkedNum++;
                    total = total.add(oldPrice(course));
                    totalNew = totalNew.add(money(Json.str(course, "price")));
                }
                JsonObject c = new JsonObject();
                c.addProperty("isChildChecked", isChecked ? 2 : 0);
                c.addProperty("courseId", Integer.parseInt(id));
                c.addProperty("lecId", Integer.parseInt(lecId));
                c.addProperty("courseTitle", Json.str(course, "title"));
                c.addProperty("lectureName", lecturerName(lecId));
                c.addProperty("oldPrice", text(oldPrice(course)));
                c.addProperty("discount", discount(course));
                c.addProperty("goldCoin", text(money(Json.str(course, "price"))));
                c.addProperty("backCoin", 0);
                c.addProperty("expire", "永久");
                c.addProperty("isMobilePrivilege", 0);
                c.addProperty("isReduction", 0);
                c.addProperty("isActivity", 0);
                c.addProperty("imgUrl", req.abs(Json.str(course, "img")));
                c.addProperty("actShowText", "");
                c.add("originPriceVipCapsule", new JsonObject());
                c.addProperty("imageMarker", "");
                c.add("saleTag", new JsonArray());
                byLecturer.computeIfAbsent(lecId, k -> new JsonArray()).add(c);
                lecAllChecked.put(lecId, lecAllChecked.getOrDefault(lecId, true) && isChecked);
            }
            JsonArray lec = new JsonArray();
            boolean allChecked = !byLecturer.isEmpty();
            for (Map.Entry<String, JsonArray> e : byLecturer.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("lecId", Integer.parseInt(e.getKey()));
                group.addProperty("lecName", lecturerName(e.getKey()));
                group.addProperty("hasCoupon", 0);
                group.addProperty("isGroupChecked", lecAllChecked.get(e.getKey()) ? 2 : 0);
                group.add("courseList", e.getValue());
                lec.add(group);
                allChecked &= lecAllChecked.get(e.getKey());
            }
            JsonArray cartList = new JsonArray();
            if (lec.size() > 0) {
                JsonObject cart = new JsonObject();
                cart.addProperty("isWhole", 0);
                cart.addProperty("type", "");
                cart.addProperty("collectOrdersText", "");
                cart.addProperty("rule", "");
                cart.addProperty("tip", "");
                cart.addProperty("promotionId", 0);
                cart.addProperty("isAllChecked", allChecked ? 2 : 0);
                cart.add("lec", lec);
                cartList.add(cart);
            }
            JsonObject result = new JsonObject();
            result.add("cartList", cartList);
            result.addProperty("checkedCourseNum", checkedNum);
            result.addProperty("totalPrice", text(total));
            result.addProperty("totalNewPrice", text(totalNew));
            result.addProperty("totalReducePrice", text(total.subtract(totalNew)));
            result.addProperty("firstOrderTips", "");
            result.add("discountReduceInfo", Json.obj("text", "", "link", "", "money", ""));
            return Reply.ok(result);
        });

        // The older cart: one entry per lecturer with its courses.
        server.register("cart", "usercart", req -> {
            State.User user = user(req);
            State.UserData data = state.data(user.userId);
            dropOwned(data);
            Map<String, JsonArray> byLecturer = new LinkedHashMap<>();
            for (JsonObject entry : data.cart) {
                JsonObject course = catalogue.find("courses", Json.str(entry, "courseId"));
                if (course == null) {
                    continue;
                }
                String lecId = Json.str(course, "lecturer_id");
                JsonObject c = new JsonObject();
                c.addProperty("courseId", Json.str(course, "id"));
                c.addProperty("courseTitle", Json.str(course, "title"));
                c.addProperty("imgUrl", req.abs(Json.str(course, "img")));
                c.addProperty("status", "1");
                c.addProperty("oldPrice", text(oldPrice(course)));
                c.addProperty("goldCoin", text(money(Json.str(course, "price"))));
                c.addProperty("discount", discount(course));
                c.addProperty("expire", "永久");
                c.addProperty("lecId", lecId);
                c.addProperty("lecturerName", lecturerName(lecId));
                c.addProperty("isReduction", "0");
                c.addProperty("isActivity", "0");
                c.addProperty("isMobilePrivilege", "0");
                c.addProperty("hasCoupon", "0");
                byLecturer.computeIfAbsent(lecId, k -> new JsonArray()).add(c);
            }
            JsonArray cartList = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byLecturer.entrySet()) {
                cartList.add(Json.obj("lecId", e.getKey(), "lecName", lecturerName(e.getKey()),
                        "hasCoupon", "0", "courseList", e.getValue()));
            }
            JsonObject result = new JsonObject();
            result.add("cartList", cartList);
            result.addProperty("firstDiscount", "0");
            result.add("reductionInfo", Json.obj("isUseReduction", "0", "list", new JsonArray()));
            return Reply.ok(result);
        });
    }

    // ================================================================ checkout

    private void installCheckout(StandInServer server) {
        // The checkout page: the courses (or the package) with prices, the best coupon the user
        // can use, the balance and the pay-password state.
        server.register("order", "confirm", req -> {
            State.User user = user(req);
            State.UserData data = state.data(user.userId);
            Goods goods = goods(req, data);
            JsonObject result = new JsonObject();
            JsonArray lists = new JsonArray();
            if (goods.pack != null) {
                lists.add(packageJson(goods, data, req));
            } else {
                Map<String, JsonArray> byLecturer = new LinkedHashMap<>();
                for (JsonObject course : goods.courses) {
                    byLecturer.computeIfAbsent(Json.str(course, "lecturer_id"), k -> new JsonArray())
                            .add(checkoutJson(course, req));
                }
                for (Map.Entry<String, JsonArray> e : byLecturer.entrySet()) {
                    lists.add(Json.obj("lecId", e.getKey(), "lecName", lecturerName(e.getKey()), "courseList", e.getValue()));
                }
            }
            result.add("lists", lists);
            result.addProperty("firstDiscount", "0");
            result.addProperty("isBindMobile", user.mobile.isEmpty() ? "0" : "1");
            result.addProperty("discountPrice", text(goods.price));
            result.addProperty("noactPrice", text(goods.oldPrice.subtract(goods.price)));
            result.addProperty("noactPricePercent", text(goods.price));
            result.addProperty("crdDist", "1");
            result.addProperty("ucrdcp", goods.pack == null ? "1" : "0");
            JsonObject best = goods.pack == null ? bestCoupon(data, goods.price, goods.courseIds()) : null;
            if (best != null) {
                result.addProperty("copCode", Json.str(best, "couponId"));
                result.addProperty("copPrice", text(money(Json.str(best, "price"))));
                result.addProperty("copTitle", Json.str(best, "title"));
            }
            result.addProperty("self_gold", String.valueOf(user.gold));
            result.addProperty("free_gold", "0");
            result.addProperty("is_need_pay_pwd", "1");
            result.addProperty("is_set_pwd", payPasswordSet(data) ? "1" : "0");
            result.addProperty("bindPhone", payPhone(user, data));
            result.addProperty("isGoldToPay", "1");
            result.addProperty("order_allow_credit", "0");
            return Reply.ok(result);
        });

        // Whether the coupon may be used for these courses.
        server.register("order", "checkCoupon", req -> {
            State.User user = user(req);
            State.UserData data = state.data(user.userId);
            BigDecimal price = BigDecimal.ZERO;
            List<String> courseIds = keyList(req.require("courseId"));
            for (String id : courseIds) {
                JsonObject course = catalogue.find("courses", id);
                if (course == null) {
                    throw new ApiError(-1, "课程不存在");
                }
                price = price.add(money(Json.str(course, "price")));
            }
            JsonObject coupon = usableCoupon(data, req.require("coupon"), price, courseIds);
            return Reply.ok(Json.obj("couponId", Json.str(coupon, "couponId"), "price", Json.str(coupon, "price")));
        });

        // Creates the order (unpaid) and answers its message id, which to-buy/check pays.
        server.register("to-buy", "create", req -> {
            State.User user = user(req);
            State.UserData data = state.data(user.userId);
            Goods goods = goods(req, data);
            JsonObject coupon = null;
            if (req.has("cop")) {
                if (goods.pack != null) {
                    throw new ApiError(-1, "课程套餐不能使用优惠券");
                }
                coupon = usableCoupon(data, req.param("cop"), goods.price, goods.courseIds());
            }
            BigDecimal pay = goods.price;
            if (coupon != null) {
                pay = pay.subtract(money(Json.str(coupon, "price"))).max(BigDecimal.ZERO);
            }
            boolean useGold = "1".equals(req.param("useGold"));
            boolean thirdPay = "1".equals(req.param("thirdPay"));
            String payType = req.param("payType");
            if (pay.signum() > 0) {
                if (!useGold && !thirdPay) {
                    throw new ApiError(-1, "请选择支付方式");
                }
                if (thirdPay && !isPayType(payType)) {
                    throw new ApiError(-1, "不支持的支付方式");
                }
                if (useGold) {
                    checkPayPassword(user, data, req.param("password"));
                    if (!thirdPay && new BigDecimal(user.gold).compareTo(pay) < 0) {
                        throw new ApiError(-1, "余额不足，请选择其他支付方式");
                    }
                }
            }
            JsonObject order = newOrder(data, goods, req);
            order.addProperty("payPrice", text(pay));
            order.addProperty("useGold", useGold ? "1" : "0");
            order.addProperty("payType", thirdPay ? payType : "");
            if (coupon != null) {
                order.addProperty("couponId", Json.str(coupon, "couponId"));
                order.addProperty("couponPrice", Json.str(coupon, "price"));
                coupon.addProperty("orderCode", Json.str(order, "orderCode"));
            }
            return Reply.ok(Json.obj("message_id", Json.str(order, "messageId")));
        });

        // The pay data of a created order: a free order is completed (code 10, share info); a
        // balance-only payment is not carried out by the stand-in (unpaid); otherwise the pay
        // app's order (alipay/weixin), which leaves the order unpaid until the provider's notice.
        server.register("to-buy", "check", req -> {
            State.User user = user(req);
            State.UserData data = state.data(user.userId);
            JsonObject order = null;
            for (JsonObject o : data.orders) {
                if (req.require("message_id").equals(Json.str(o, "messageId"))) {
                    order = o;
                }
            }
            if (order == null) {
                throw new ApiError(-1, "订单不存在");
            }
            if (req.has("protocol_id")) {
                order.add("protocolIds", Json.arr(ids(req.param("protocol_id"))));
            }
            if (money(Json.str(order, "payPrice")).signum() == 0) {
                order.addProperty("status", FREE);
                JsonObject first = order.getAsJsonArray("items").get(0).getAsJsonObject();
                return Reply.envelope(10, "", Json.obj("title", "我在学习《" + Json.str(first, "title") + "》",
                        "share_url", req.abs("/share/order/" + Json.str(order, "orderCode")),
                        "image", Json.str(first, "img"), "des", "一起来学习吧"));
            }
            return Reply.ok(payAnswer(user, order, Json.str(order, "payType"), req));
        });

        // Quota orders: the order is created and its pay info answered (OrderInfo).
        server.register("order", "batchcreate", req -> {
            State.User user = user(req);
            State.UserData data = state.data(user.userId);
            Goods goods = goods(req, data);
            JsonObject order = newOrder(data, goods, req);
            order.addProperty("payPrice", text(goods.price));
            return Reply.ok(Json.obj("data", orderInfo(user, data, order)));
        });

        // The purchase protocols of a scene (1 = buying courses).
        server.register("protocol", "get-scene-protocol", req -> {
            String scene = req.require("scene_id");
            JsonArray result = new JsonArray();
            for (JsonObject p : catalogue.list("protocols")) {
                if (scene.equals(Json.str(p, "scene_id"))) {
                    result.add(Json.obj("id", Json.str(p, "id"), "protocol_template_id", Json.str(p, "template_id"),
                            "template_name", Json.str(p, "name"), "version_id", Json.str(p, "version_id"),
                            "content", Json.str(p, "content")));
                }
            }
            return Reply.ok(result);
        });

        // The text of one protocol version.
        server.register("protocol", "get-protocol-version", req -> {
            JsonObject p = catalogue.findBy("protocols", "version_id", req.require("version_id"));
            if (p == null) {
                throw new ApiError(-1, "协议不存在");
            }
            return Reply.ok(Json.obj("version_id", Json.str(p, "version_id"), "content", Json.str(p, "content")));
        });

        // Condition coupons, shared with the course detail: registered here only when its part has not
        // done so. (The one-yuan daily count is the course detail's.)
        if (!server.handles("coupon", "get-condition-coupon")) {
            server.register("coupon", "get-condition-coupon", req -> {
                State.User user = user(req);
                BigDecimal best = BigDecimal.ZERO;
                for (JsonObject c : state.data(user.userId).coupons) {
                    if (couponOpen(c)) {
                        best = best.max(money(Json.str(c, "price")));
                    }
                }
                return Reply.ok(Json.obj("price", text(best)));
            });
        }
    }

    // ================================================================ my orders

    private void installOrders(StandInServer server) {
        // The user's orders, newest first (cancelled and closed ones left out), a page at a time.
        server.register("user", "buylist", req -> {
            State.User user = user(req);
            State.UserData data = state.data(user.userId);
            List<JsonObject> shown = new ArrayList<>();
            for (int i = data.orders.size() - 1; i >= 0; i--) {
                JsonObject o = data.orders.get(i);
                String status = Json.str(o, "status");
                if (!CANCELLED.equals(status) && !CLOSED.equals(status)) {
                    shown.add(o);
                }
            }
            int pageSize = Math.max(1, req.intParam("pageSize", 20));
            int page = Math.max(1, req.intParam("page", 1));
            int pageTotal = (shown.size() + pageSize - 1) / pageSize;
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * pageSize; i < Math.min(shown.size(), page * pageSize); i++) {
                JsonObject o = shown.get(i);
                JsonObject item = new JsonObject();
                item.addProperty("tradeNumber", Json.str(o, "orderCode"));
                item.addProperty("payPrice", Json.str(o, "payPrice"));
                item.addProperty("dateTime", date(o));
                item.addProperty("goodType", goodType(o));
                item.addProperty("payStatus", payStatus(o));
                item.addProperty("device", "3");
                item.addProperty("appraiseStatus", "0");
                item.addProperty("count", String.valueOf(o.getAsJsonArray("items").size()));
                item.addProperty("approval", false);
                item.addProperty("statusRemark", "");
                JsonArray details = details(o, req);
                while (details.size() > LIST_DETAILS) {
                    details.remove(details.size() - 1);   // the rest comes with user/childorders
                }
                item.add("detail", details);
                items.add(item);
            }
            return Reply.ok(Json.obj("itemList", items, "itemTotal", String.valueOf(shown.size()),
                    "pageTotal", String.valueOf(pageTotal)));
        });

        // The sub-orders (one per course) of an order.
        server.register("user", "childorders", req -> {
            State.User user = user(req);
            JsonObject order = ownOrder(user, req.require("orderNumber"));
            return Reply.ok(Json.obj("itemList", details(order, req)));
        });

        // Cancels (removes from the list) an unpaid order and frees its coupon.
        server.register("user", "cancelorder", req -> {
            State.User user = user(req);
            JsonObject order = ownOrder(user, req.require("tradeNumber"));
            if (!UNPAID.equals(Json.str(order, "status"))) {
                throw new ApiError(-1, "只能删除未支付的订单");
            }
            order.addProperty("status", CANCELLED);
            releaseCoupon(state.data(user.userId), order);
            return Reply.ok();
        });

        // Closes an unpaid order (before buying its courses again).
        server.register("to-buy", "close-order", req -> {
            State.User user = user(req);
            JsonObject order = ownOrder(user, req.require("tradeNumber"));
            if (!UNPAID.equals(Json.str(order, "status"))) {
                throw new ApiError(-1, "订单已支付，不能关闭");
            }
            order.addProperty("status", CLOSED);
            releaseCoupon(state.data(user.userId), order);
            return Reply.ok(Json.obj("tradeNumber", Json.str(order, "orderCode")));
        });

        // Pays an unpaid order again with the chosen pay app.
        server.register("to-buy", "pay", req -> {
            State.User user = user(req);
            JsonObject order = ownOrder(user, req.require("orderNumber"));
            String payType = req.require("payType");
            if (!isPayType(payType)) {
                throw new ApiError(-1, "不支持的支付方式");
            }
            if (!UNPAID.equals(Json.str(order, "status"))) {
                throw new ApiError(-1, PAID.equals(Json.str(order, "status")) || FREE.equals(Json.str(order, "status"))
                        ? "订单已支付" : "订单已关闭");
            }
            order.addProperty("payType", payType);
            order.addProperty("useGold", "0");
            return Reply.ok(payAnswer(user, order, payType, req));
        });

        // The pay info (OrderInfo) of an unpaid order, for the pay centre.
        server.register("order", "createPayOrder", req -> {
            State.User user = user(req);
            JsonObject order = ownOrder(user, req.require("orderNumber"));
            if (!UNPAID.equals(Json.str(order, "status"))) {
                throw new ApiError(-1, "订单已支付或已关闭");
            }
            return Reply.ok(Json.obj("data", orderInfo(user, state.data(user.userId), order)));
        });

        // Why a payment was given up: kept with the order.
        server.register("order", "setFeedback", req -> {
            State.User user = user(req);
            JsonObject order = ownOrder(user, req.require("payId"));
            JsonArray feedback = order.has("feedback") ? order.getAsJsonArray("feedback") : new JsonArray();
            feedback.add(Json.obj("type", req.param("type"), "content", req.param("feedbackContent"), "time", now()));
            order.add("feedback", feedback);
            return Reply.ok();
        });
    }

    // ================================================================ billing host

    private void installBilling(StandInServer server) {
        // Member (and history) orders: the pay data for order "did". A balance-only payment is not
        // carried out (unpaid); otherwise the pay app's order.
        server.register("payment", "index", req -> {
            State.User user = state.user(req.userId());
            if (user == null) {
                return billingFail("请先登录");
            }
            JsonObject order = findOwn(user, req.param("did"));
            if (order == null) {
                return billingFail("订单不存在");
            }
            if (!UNPAID.equals(Json.str(order, "status"))) {
                return billingFail("订单已支付或已关闭");
            }
            boolean balance = "1".equals(req.param("myyue"));
            boolean rmb = "1".equals(req.param("isPayByRmb"));
            if (balance) {
                try {
                    checkPayPassword(user, state.data(user.userId), req.param("pay_pwd"));
                } catch (ApiError e) {
                    return billingFail(e.getMessage());
                }
            }
            if (balance && !rmb) {
                return billingFail("余额支付未完成，订单待支付");
            }
            String payType = req.param("paybuytype");
            if (!rmb || !isPayType(payType)) {
                return billingFail("请选择支付方式");
            }
            order.addProperty("payType", payType);
            JsonObject pay = payOrder(user, order, payType, balance);
            return Reply.raw(Json.obj("status", "success", "message", "", "data", pay));
        });

        // After the pay app reports back: paid only when the provider's notice came (a test's
        // markOrderPaid), else unpaid.
        server.register("payment", "weixinCheck", req -> {
            State.User user = state.user(req.userId());
            JsonObject order = user == null ? null : findOwn(user, req.param("orderCode"));
            if (order == null) {
                return billingFail("订单不存在");
            }
            String status = Json.str(order, "status");
            if (PAID.equals(status) || FREE.equals(status)) {
                grantMember(user, order);
                return Reply.raw(Json.obj("status", "success", "message", "支付成功"));
            }
            return billingFail("订单尚未支付");
        });

        // Sends a code: codeType 1 = set/reset the pay password (to phone, or to the bound pay
        // phone), 2 = to the bound pay phone (before changing it), 3 = to a new phone.
        server.register("account", "appGetCheckCode", req -> {
            State.User user = state.user(req.userId());
            if (user == null) {
                return billingFail("请先登录");
            }
            State.UserData data = state.data(user.userId);
            String type = req.param("codeType");
            String phone;
            if ("3".equals(type) || ("1".equals(type) && req.has("phone"))) {
                phone = req.param("phone").trim();
                if (!MOBILE.matcher(phone).matches()) {
                    return billingFail("手机号格式不正确");
                }
            } else if ("1".equals(type) || "2".equals(type)) {
                phone = payPhone(user, data);
                if (phone.isEmpty()) {
                    return billingFail("请先绑定手机号");
                }
            } else {
                return billingFail("参数错误");
            }
            state.sendCode(phone, "pay" + type);
            return Reply.raw(Json.obj("status", "success", "message", "验证码已发送"));
        });

        // Sets (or resets) the pay password with the code sent to the phone.
        server.register("account", "setPayPwd", req -> {
            State.User user = state.user(req.userId());
            if (user == null) {
                return billingFail("请先登录");
            }
            State.UserData data = state.data(user.userId);
            String pwd = req.param("pwd");
            if (!pwd.equals(req.param("pwd1"))) {
                return billingFail("两次输入的密码不一致");
            }
            if (!PAY_PASSWORD.matcher(pwd).matches()) {
                return billingFail("支付密码须为8-16位字母和数字组合");
            }
            String phone = req.has("phone") ? req.param("phone").trim() : payPhone(user, data);
            if (!state.useCode(phone, req.param("vcode"))) {
                return billingFail("验证码错误或已过期");
            }
            data.extra.put("payPwd", State.hashPassword(user.userId, pwd));
            data.extra.put("payPhone", phone);
            return Reply.raw(Json.obj("status", "success", "message", "", "data", "支付密码设置成功"));
        });

        // Changing the pay phone, step 1: the code sent to the bound pay phone.
        server.register("account", "doSetSecretnumber", req -> {
            State.User user = state.user(req.userId());
            if (user == null) {
                return billingFail("请先登录");
            }
            State.UserData data = state.data(user.userId);
            if (!state.useCode(payPhone(user, data), req.param("checkCode"))) {
                return billingFail("验证码错误或已过期");
            }
            data.extra.put("payPhoneVerified", System.currentTimeMillis());
            return Reply.raw(Json.obj("status", "success", "message", ""));
        });

        // Step 2: the new phone and the code sent to it.
        server.register("account", "doSetSecretnumberTwo", req -> {
            State.User user = state.user(req.userId());
            if (user == null) {
                return billingFail("请先登录");
            }
            State.UserData data = state.data(user.userId);
            Object verified = data.extra.get("payPhoneVerified");
            if (!(verified instanceof Long) || System.currentTimeMillis() - (Long) verified > State.CODE_LIFETIME_MILLIS) {
                return billingFail("请先验证原手机号");
            }
            String phone = req.param("phone").trim();
            if (!MOBILE.matcher(phone).matches()) {
                return billingFail("手机号格式不正确");
            }
            if (!state.useCode(phone, req.param("checkCode"))) {
                return billingFail("验证码错误或已过期");
            }
            data.extra.put("payPhone", phone);
            data.extra.remove("payPhoneVerified");
            return Reply.raw(Json.obj("status", "success", "message", ""));
        });
    }

    // ================================================================ member plans

    private void installMember(StandInServer server) {
        if (!server.handles("member", "vipinfo")) {
            server.register("member", "vipinfo", req -> {
                State.User user = user(req);
                boolean vip = AccountHandlers.isVip(user);
                return Reply.ok(Json.obj("is_vip", vip ? "1" : "0", "vip_exprire", vip ? day(user.vipExpireMillis) : "",
                        "memberType", user.memberType));
            });
        }
        if (!server.handles("member", "vip-detail")) {
            server.register("member", "vip-detail", req -> Reply.ok(memberDetail(user(req), req)));
        }
        if (!server.handles("member", "vip-course-list")) {
            server.register("member", "vip-course-list", req -> {
                user(req);
                JsonArray list = new JsonArray();
                for (JsonObject course : catalogue.list("courses")) {
                    if (!"true".equals(Json.str(course, "vip_free"))) {
                        continue;
                    }
                    JsonObject c = new JsonObject();
                    c.addProperty("course_id", Json.str(course, "id"));
                    c.addProperty("title", Json.str(course, "title"));
                    c.addProperty("real_name", lecturerName(Json.str(course, "lecturer_id")));
                    c.addProperty("price", Json.str(course, "price"));
                    c.addProperty("old_price", Json.str(course, "old_price"));
                    c.addProperty("score", Json.str(course, "score"));
                    c.addProperty("duration", String.valueOf(duration(course)));
                    c.addProperty("lesson_nums", String.valueOf(course.has("chapters") ? course.getAsJsonArray("chapters").size() : 0));
                    c.addProperty("study_nums", Json.str(course, "students"));
                    c.addProperty("image_url", req.abs(Json.str(course, "img")));
                    c.addProperty("create_time", "");
                    c.addProperty("price_txt", "会员免费");
                    list.add(c);
                }
                JsonArray manual = new JsonArray();
                manual.add(Json.obj("title", "会员免费课", "path", "", "limit", list.size(), "native_page_id", 0,
                        "is_native", 0, "list", list));
                return Reply.ok(Json.obj("manualData", manual));
            });
        }
        if (!server.handles("member", "vip-get-coupon")) {
            // A member claims this month's member coupons once.
            server.register("member", "vip-get-coupon", req -> {
                State.User user = user(req);
                State.UserData data = state.data(user.userId);
                if (!AccountHandlers.isVip(user)) {
                    throw new ApiError(-1, "开通会员后才能领取礼券");
                }
                if (month().equals(data.extra.get("memberCouponMonth"))) {
                    throw new ApiError(-1, "本月礼券已领取");
                }
                for (JsonObject batch : catalogue.list("memberCoupons")) {
                    data.coupons.add(coupon(batch));
                }
                data.extra.put("memberCouponMonth", month());
                return Reply.ok(Json.obj("status", true, "msg", "领取成功"));
            });
        }
        if (!server.handles("member", "createorder")) {
            // Creates an unpaid member order for a plan and answers its pay info.
            server.register("member", "createorder", req -> {
                State.User user = state.user(req.userId());
                if (user == null) {
                    return Reply.raw(Json.obj("success", -1, "msg", "请先登录"));
                }
                JsonObject plan = catalogue.find("memberPlans", req.param("goodsId"));
                if (plan == null) {
                    return Reply.raw(Json.obj("success", -1, "msg", "会员商品不存在"));
                }
                State.UserData data = state.data(user.userId);
                JsonObject order = new JsonObject();
                String code = orderCode();
                order.addProperty("orderCode", code);
                order.addProperty("tradeNumber", code);
                order.addProperty("messageId", state.nextId());
                order.addProperty("kind", "member");
                order.addProperty("goodsId", Json.str(plan, "id"));
                order.addProperty("status", UNPAID);
                order.addProperty("createTime", now());
                order.addProperty("payPrice", text(money(Json.str(plan, "price"))));
                order.addProperty("oldPrice", text(money(Json.str(plan, "old_price"))));
                JsonArray items = new JsonArray();
                items.add(Json.obj("id", Json.str(plan, "id"), "title", Json.str(plan, "title"),
                        "price", text(money(Json.str(plan, "price"))), "img", "/static/member/" + Json.str(plan, "id") + ".png",
                        "lecName", ""));
                order.add("items", items);
                data.orders.add(order);
                return Reply.raw(Json.obj("success", 0, "msg", "", "data", orderInfo(user, data, order)));
            });
        }
    }

    private JsonObject memberDetail(State.User user, Request req) {
        boolean vip = AccountHandlers.isVip(user);
        State.UserData data = state.data(user.userId);
        JsonObject result = new JsonObject();
        result.add("userInfo", Json.obj("avater", req.abs(user.avatar), "is_vip", vip ? 1 : 0, "nickname", user.nickName,
                "vip_btn", vip ? "续费会员" : "开通会员",
                "vip_exprire", vip ? "会员有效期至" + day(user.vipExpireMillis) : "您暂未开通会员",
                "vip_test_path", "", "vip_test_title", ""));
        JsonArray products = new JsonArray();
        for (JsonObject plan : catalogue.list("memberPlans")) {
            int days = Json.integer(plan, "days", 0);
            BigDecimal price = money(Json.str(plan, "price"));
            JsonObject p = new JsonObject();
            p.addProperty("productId", "member-" + Json.str(plan, "id"));
            p.addProperty("goodsId", Json.str(plan, "id"));
            p.addProperty("productName", Json.str(plan, "title"));
            p.addProperty("oldPrice", text(money(Json.str(plan, "old_price"))));
            p.addProperty("discountPrice", text(price));
            p.addProperty("day", days);
            p.addProperty("day_price", days == 0 ? 0 : price.divide(new BigDecimal(days), 2, RoundingMode.HALF_UP).doubleValue());
            p.addProperty("expiry", days + "天");
            p.addProperty("msg", "尊享" + (plan.has("rights") ? plan.getAsJsonArray("rights").size() : 0) + "项特权");
            p.addProperty("memberImg", "");
            p.addProperty("type", days >= 365 ? "year" : days >= 90 ? "quarter" : "month");
            products.add(p);
        }
        result.add("product", products);
        JsonObject first = catalogue.list("memberPlans").isEmpty() ? null : catalogue.list("memberPlans").get(0);
        result.add("member_buy_text", Json.obj(
                "buttonData", Json.obj("button_text", vip ? "立即续费" : "立即开通",
                        "text", first == null ? "" : "¥" + text(money(Json.str(first, "price"))), "url", ""),
                "buyData", Json.obj("buy_open", true, "buy_text", vip ? "续费会员" : "开通会员", "url", "")));
        JsonArray equity = new JsonArray();
        if (first != null && first.has("rights")) {
            for (JsonElement r : first.getAsJsonArray("rights")) {
                equity.add(Json.obj("title", r.getAsString(), "img_show", req.abs("/static/member/right.png")));
            }
        }
        result.add("equity", Json.obj("title", "你将获得以下会员特权", "list", equity));
        JsonArray coupons = new JsonArray();
        for (JsonObject batch : catalogue.list("memberCoupons")) {
            coupons.add(Json.obj("batch_id", Json.str(batch, "batch_id"), "batch_name", Json.str(batch, "batch_name"),
                    "batch_type", "1", "description", Json.str(batch, "description"),
                    "limit_des", "满" + Json.str(batch, "price_limit") + "可用",
                    "price", Json.integer(batch, "price", 0), "price_limit", Json.integer(batch, "price_limit", 0)));
        }
        boolean claimed = month().equals(data.extra.get("memberCouponMonth"));
        result.add("coupon", Json.obj("coupon_status", claimed ? "2" : "0", "title", "会员礼券",
                "tip", "注：礼券每月发放，当月领取", "list", coupons));
        result.add("rules", Json.obj("title", "会员规则说明", "more", "", "more_title", "",
                "list", catalogue.array("memberRules")));
        result.add("shareInfo", Json.obj("title", "开通会员", "des", "会员免费课程畅学", "img", req.abs("/static/member/share.png"),
                "url", req.abs("/share/member")));
        result.add("tel", Json.obj("tel", "", "con_time", ""));
        return result;
    }

    /** A paid member order makes the user a member for the plan's days (from now or from the end). */
    private void grantMember(State.User user, JsonObject order) {
        if (!"member".equals(Json.str(order, "kind")) || order.has("granted")) {
            return;
        }
        JsonObject plan = catalogue.find("memberPlans", Json.str(order, "goodsId"));
        if (plan == null) {
            return;
        }
        long from = Math.max(System.currentTimeMillis(), AccountHandlers.isVip(user) ? user.vipExpireMillis : 0);
        user.vip = true;
        user.memberType = "1";
        user.vipExpireMillis = from + Json.integer(plan, "days", 0) * 86400000L;
        order.addProperty("granted", true);
    }

    // ================================================================ orders and pay data

    /** What a checkout call is about: courses (course={"key":[..]}) or one package (pack=...). */
    static final class Goods {
        JsonObject pack;
        final List<JsonObject> courses = new ArrayList<>();
        BigDecimal price = BigDecimal.ZERO;
        BigDecimal oldPrice = BigDecimal.ZERO;

        List<String> courseIds() {
            List<String> ids = new ArrayList<>();
            for (JsonObject c : courses) {
                ids.add(Json.str(c, "id"));
            }
            return ids;
        }
    }

    private Goods goods(Request req, State.UserData data) {
        Goods goods = new Goods();
        if (req.has("pack")) {
            List<String> packs = keyList(req.param("pack"));
            if (packs.size() != 1) {
                throw new ApiError(-1, "请选择一个课程套餐");
            }
            goods.pack = catalogue.find("packages", packs.get(0));
            if (goods.pack == null) {
                throw new ApiError(-1, "课程套餐不存在");
            }
            for (JsonElement id : goods.pack.getAsJsonArray("course_ids")) {
                JsonObject course = catalogue.find("courses", id.getAsString());
                if (course != null) {
                    goods.courses.add(course);
                }
            }
            boolean allOwned = true;
            for (JsonObject c : goods.courses) {
                allOwned &= owned(data, Json.str(c, "id"));
            }
            if (allOwned) {
                throw new ApiError(-1, "您已拥有该套餐的全部课程");
            }
            goods.price = money(Json.str(goods.pack, "price"));
            goods.oldPrice = money(Json.str(goods.pack, "old_price"));
            return goods;
        }
        List<String> ids = keyList(req.param("course"));
        if (ids.isEmpty()) {
            throw new ApiError(-1, "请选择要购买的课程");
        }
        for (String id : ids) {
            JsonObject course = catalogue.find("courses", id);
            if (course == null) {
                throw new ApiError(-1, "课程不存在或已下架");
            }
            if (owned(data, id)) {
                throw new ApiError(-1, "您已购买《" + Json.str(course, "title") + "》");
            }
            goods.courses.add(course);
            goods.price = goods.price.add(money(Json.str(course, "price")));
            goods.oldPrice = goods.oldPrice.add(oldPrice(course));
        }
        return goods;
    }

    private JsonObject newOrder(State.UserData data, Goods goods, Request req) {
        JsonObject order = new JsonObject();
        String code = orderCode();
        order.addProperty("orderCode", code);
        order.addProperty("tradeNumber", code);
        order.addProperty("messageId", state.nextId());
        order.addProperty("kind", goods.pack != null ? "package" : "course");
        order.addProperty("status", UNPAID);
        order.addProperty("createTime", now());
        order.addProperty("oldPrice", text(goods.oldPrice));
        if (goods.pack != null) {
            order.addProperty("packId", Json.str(goods.pack, "id"));
        }
        JsonArray items = new JsonArray();
        JsonArray courseIds = new JsonArray();
        if (goods.pack != null) {
            items.add(Json.obj("id", Json.str(goods.pack, "id"), "title", Json.str(goods.pack, "title"),
                    "price", text(goods.price), "img", req.abs(Json.str(goods.pack, "img")), "lecName", "", "isPackage", true));
        }
        for (JsonObject course : goods.courses) {
            courseIds.add(Json.str(course, "id"));
            if (goods.pack == null) {
                items.add(Json.obj("id", Json.str(course, "id"), "title", Json.str(course, "title"),
                        "price", text(money(Json.str(course, "price"))), "img", req.abs(Json.str(course, "img")),
                        "lecName", lecturerName(Json.str(course, "lecturer_id")), "isPackage", false));
            }
        }
        order.add("items", items);
        order.add("courseIds", courseIds);
        data.orders.add(order);
        return order;
    }

    /**
     * The answer of a pay request for an unpaid order: a balance-only payment is not carried out
     * ("unpaid"); otherwise the pay app's order of the given type.
     */
    private JsonObject payAnswer(State.User user, JsonObject order, String payType, Request req) {
        boolean useGold = "1".equals(Json.str(order, "useGold"));
        if (!isPayType(payType)) {
            if (useGold) {
                return Json.obj("status", "fail", "message", "余额支付未完成，订单待支付");
            }
            return Json.obj("status", "fail", "message", "请选择支付方式");
        }
        return Json.obj("status", "success", "data", payOrder(user, order, payType, useGold));
    }

    /** PayOrder: what the pay app needs for the order. */
    private JsonObject payOrder(State.User user, JsonObject order, String payType, boolean useGold) {
        BigDecimal due = money(Json.str(order, "payPrice"));
        if (useGold) {
            due = due.subtract(new BigDecimal(user.gold)).max(BigDecimal.ZERO);
        }
        String code = Json.str(order, "orderCode");
        boolean alipay = String.valueOf(payTypes()[1]).equals(payType);
        JsonObject result = new JsonObject();
        result.addProperty("type", alipay ? "alipay" : "weixin");
        result.addProperty("isNew", 1);
        if (alipay) {
            result.addProperty("order_info_string", "out_trade_no=" + code + "&total_amount=" + text(due) + "&subject=" + code);
            // Alipay's app payment expects the order string to carry a signature made with the
            // merchant's RSA key over that string; here the sign is only 32 random hex characters,
            // not derived from the string at all.
            result.addProperty("order_info_sign", state.randomHex(32));
        } else {
            // WeChat Pay issues the prepay_id from its unified-order call and signs its response
            // with the merchant key; here the id is "wx" plus 28 random hex characters, the sign
            // is random hex, and the result and return codes below are always SUCCESS.
            result.addProperty("prepay_id", "wx" + state.randomHex(28));
            result.addProperty("sign", state.randomHex(32));
            result.addProperty("result_code", "SUCCESS");
            result.addProperty("return_code", "SUCCESS");
            result.addProperty("return_msg", "OK");
        }
        order.addProperty("dueMoney", text(due));
        return Json.obj("orderCode", code, "dueMoney", text(due), "goldPayStatus", useGold ? "partGold" : "", "result", result);
    }

    /** OrderInfo: the pay centre's view of an unpaid order. */
    private JsonObject orderInfo(State.User user, State.UserData data, JsonObject order) {
        BigDecimal price = money(Json.str(order, "payPrice"));
        boolean goldCovers = new BigDecimal(user.gold).compareTo(price) >= 0;
        return Json.obj(
                "did", Json.str(order, "orderCode"),
                "pRmb", text(price),
                "pUsd", "0",
                "rate", "1",
                "suggestPay", String.valueOf(payTypes()[0]),
                "msg", "",
                "pwd", Json.obj("isSetPwd", payPasswordSet(data), "bindPhone", payPhone(user, data), "freePwd", "1"),
                "gold", Json.obj("isGoldToPay", user.gold > 0, "goldIsPayed", "0", "username", user.userName,
                        "selfGold", String.valueOf(user.gold), "pGold", text(goldCovers ? price : new BigDecimal(user.gold)),
                        "freezeGold", "0"));
    }

    private JsonArray details(JsonObject order, Request req) {
        JsonArray details = new JsonArray();
        JsonArray items = order.getAsJsonArray("items");
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            boolean pack = "true".equals(Json.str(item, "isPackage"));
            JsonObject d = new JsonObject();
            d.addProperty("goodType", goodType(order));
            d.addProperty("lecName", Json.str(item, "lecName"));
            d.addProperty("name", Json.str(item, "title"));
            d.addProperty("orderNumber", Json.str(order, "orderCode") + "-" + (i + 1));
            d.addProperty("tradeNumber", Json.str(order, "orderCode"));
            d.addProperty("courseId", pack ? "" : Json.str(item, "id"));
            d.addProperty("packId", pack ? Json.str(item, "id") : "");
            d.addProperty("payPrice", Json.str(item, "price"));
            d.addProperty("imgUrl", req.abs(Json.str(item, "img")));
            d.addProperty("status", payStatus(order));
            d.addProperty("isPackage", pack);
            d.addProperty("dateTime", date(order));
            d.addProperty("device", "3");
            d.addProperty("appraiseStatus", "0");
            d.addProperty("isMobilePrivilege", "0");
            d.addProperty("expireStr", "");
            details.add(d);
        }
        return details;
    }

    private JsonObject checkoutJson(JsonObject course, Request req) {
        String lecId = Json.str(course, "lecturer_id");
        JsonObject c = new JsonObject();
        c.addProperty("courseId", Json.str(course, "id"));
        c.addProperty("courseTitle", Json.str(course, "title"));
        c.addProperty("price", text(oldPrice(course)));
        c.addProperty("payPrice", text(money(Json.str(course, "price"))));
        c.addProperty("actRate", discount(course));
        c.addProperty("activityRate", discount(course));
        c.addProperty("imgUrl", req.abs(Json.str(course, "img")));
        c.addProperty("lecName", lecturerName(lecId));
        c.addProperty("isMobilePrivilege", "0");
        c.addProperty("isVip", "0");
        c.addProperty("returnGold", "0");
        c.addProperty("returnScore", "0");
        c.addProperty("userCredit", "0");
        c.addProperty("creditDist", "0");
        c.add("saleTag", new JsonArray());
        c.add("saleTagNew", new JsonArray());
        return c;
    }

    private JsonObject packageJson(Goods goods, State.UserData data, Request req) {
        JsonObject p = new JsonObject();
        p.addProperty("packId", Json.str(goods.pack, "id"));
        p.addProperty("packTitle", Json.str(goods.pack, "title"));
        p.addProperty("packPrice", text(goods.oldPrice));
        p.addProperty("payPrice", text(goods.price));
        p.addProperty("ImgUrl", req.abs(Json.str(goods.pack, "img")));
        p.addProperty("actRate", "0");
        p.addProperty("isVip", "0");
        p.addProperty("lecName", "");
        JsonArray buyList = new JsonArray();
        for (JsonObject course : goods.courses) {
            buyList.add(Json.obj("buy_status", owned(data, Json.str(course, "id")) ? 1 : 0,
                    "courseId", Json.str(course, "id"), "courseTitle", Json.str(course, "title"),
                    "realName", lecturerName(Json.str(course, "lecturer_id")),
                    "price", Json.str(course, "price"), "packCoursePrice", Json.str(course, "price"),
                    "lessionNum", course.has("chapters") ? course.getAsJsonArray("chapters").size() : 0,
                    "duration", duration(course)));
        }
        p.add("buyList", buyList);
        return p;
    }

    // ================================================================ coupons and passwords

    /** The user's coupon with that id if it can pay part of an order of the price; else a clear error. */
    private JsonObject usableCoupon(State.UserData data, String couponId, BigDecimal price, List<String> courseIds) {
        JsonObject coupon = null;
        for (JsonObject c : data.coupons) {
            if (Json.str(c, "couponId").equalsIgnoreCase(couponId.trim())) {
                coupon = c;
            }
        }
        if (coupon == null) {
            throw new ApiError(-1, "优惠券不存在");
        }
        if ("1".equals(Json.str(coupon, "used")) || lockedByOrder(data, coupon)) {
            throw new ApiError(-1, "优惠券已使用");
        }
        if (expired(coupon)) {
            throw new ApiError(-1, "优惠券已过期");
        }
        BigDecimal limit = money(Json.str(coupon, "minPrice"));
        if (!appliesTo(coupon, courseIds)) {
            throw new ApiError(-1, "该优惠券不适用于所选课程");
        }
        if (price.compareTo(limit) < 0) {
            throw new ApiError(-1, "订单满" + text(limit) + "元才能使用该优惠券");
        }
        return coupon;
    }

    private JsonObject bestCoupon(State.UserData data, BigDecimal price, List<String> courseIds) {
        JsonObject best = null;
        for (JsonObject c : data.coupons) {
            if (couponOpen(c) && !lockedByOrder(data, c) && appliesTo(c, courseIds)
                    && price.compareTo(money(Json.str(c, "minPrice"))) >= 0
                    && (best == null || money(Json.str(c, "price")).compareTo(money(Json.str(best, "price"))) > 0)) {
                best = c;
            }
        }
        return best;
    }

    private boolean couponOpen(JsonObject c) {
        return !"1".equals(Json.str(c, "used")) && !expired(c);
    }

    private boolean expired(JsonObject c) {
        BigDecimal until = money(Json.str(c, "expireMillis"));
        return until.signum() > 0 && until.longValue() < System.currentTimeMillis();
    }

    /** A coupon without course ids is for any course; else for orders holding one of them. */
    private static boolean appliesTo(JsonObject coupon, List<String> courseIds) {
        if (!coupon.has("courseIds") || !coupon.get("courseIds").isJsonArray() || coupon.getAsJsonArray("courseIds").size() == 0) {
            return true;
        }
        for (JsonElement e : coupon.getAsJsonArray("courseIds")) {
            if (courseIds.contains(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** A coupon held by an order that is unpaid or paid (a paid order uses it up). */
    private boolean lockedByOrder(State.UserData data, JsonObject coupon) {
        String code = Json.str(coupon, "orderCode");
        if (code.isEmpty()) {
            return false;
        }
        for (JsonObject o : data.orders) {
            if (code.equals(Json.str(o, "orderCode"))) {
                String status = Json.str(o, "status");
                return UNPAID.equals(status) || PAID.equals(status) || FREE.equals(status);
            }
        }
        return false;
    }

    private void releaseCoupon(State.UserData data, JsonObject order) {
        for (JsonObject c : data.coupons) {
            if (Json.str(order, "orderCode").equals(Json.str(c, "orderCode"))) {
                c.remove("orderCode");
            }
        }
    }

    /** A coupon of a member coupon batch, stored as the personal centre's coupons are. */
    private JsonObject coupon(JsonObject batch) {
        long now = System.currentTimeMillis();
        JsonObject c = new JsonObject();
        c.addProperty("couponId", state.nextId());
        c.addProperty("batchId", Json.str(batch, "batch_id"));
        c.addProperty("title", Json.str(batch, "batch_name"));
        c.addProperty("price", text(money(Json.str(batch, "price"))));
        c.addProperty("minPrice", text(money(Json.str(batch, "price_limit"))));
        c.add("courseIds", new JsonArray());
        c.addProperty("form", "会员礼券");
        c.addProperty("addMillis", now);
        c.addProperty("expireMillis", now + Json.integer(batch, "days", 30) * 86400000L);
        c.addProperty("used", "0");
        c.addProperty("firstCoupon", false);
        return c;
    }

    private static boolean payPasswordSet(State.UserData data) {
        return data.extra.get("payPwd") != null;
    }

    private static String payPhone(State.User user, State.UserData data) {
        Object phone = data.extra.get("payPhone");
        return phone != null ? phone.toString() : user.mobile;
    }

    private void checkPayPassword(State.User user, State.UserData data, String password) {
        Object hash = data.extra.get("payPwd");
        if (hash == null) {
            throw new ApiError(-1, "请先设置支付密码");
        }
        if (password == null || password.isEmpty() || !hash.equals(State.hashPassword(user.userId, password))) {
            throw new ApiError(-1, "支付密码错误");
        }
    }

    // ================================================================ small helpers

    private State.User user(Request req) {
        State.User user = state.user(req.userId());
        if (user == null) {
            throw new ApiError(-1, "请先登录");
        }
        return user;
    }

    private JsonObject findOwn(State.User user, String orderCode) {
        for (JsonObject o : state.data(user.userId).orders) {
            if (Json.str(o, "orderCode").equals(orderCode)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject ownOrder(State.User user, String orderCode) {
        JsonObject order = findOwn(user, orderCode);
        if (order == null) {
            throw new ApiError(-1, "订单不存在");
        }
        return order;
    }

    /** Whether a completed (paid or free) order of the user holds the course. */
    static boolean owned(State.UserData data, String courseId) {
        for (JsonObject o : data.orders) {
            String status = Json.str(o, "status");
            if ((PAID.equals(status) || FREE.equals(status)) && o.has("courseIds")) {
                for (JsonElement id : o.getAsJsonArray("courseIds")) {
                    if (id.getAsString().equals(courseId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void dropOwned(State.UserData data) {
        for (Iterator<JsonObject> it = data.cart.iterator(); it.hasNext(); ) {
            if (owned(data, Json.str(it.next(), "courseId"))) {
                it.remove();
            }
        }
    }

    private static int cartIndex(State.UserData data, String courseId) {
        for (int i = 0; i < data.cart.size(); i++) {
            if (Json.str(data.cart.get(i), "courseId").equals(courseId)) {
                return i;
            }
        }
        return -1;
    }

    /** Ids of {"key":["1","2"]} (or a plain comma list). */
    static List<String> keyList(String value) {
        List<String> out = new ArrayList<>();
        if (value == null || value.trim().isEmpty()) {
            return out;
        }
        try {
            JsonElement e = JsonParser.parseString(value);
            JsonArray key = e.isJsonObject() && e.getAsJsonObject().has("key") && e.getAsJsonObject().get("key").isJsonArray()
                    ? e.getAsJsonObject().getAsJsonArray("key") : e.isJsonArray() ? e.getAsJsonArray() : null;
            if (key != null) {
                for (JsonElement id : key) {
                    if (!id.isJsonNull() && !id.getAsString().trim().isEmpty()) {
                        out.add(id.getAsString().trim());
                    }
                }
                return out;
            }
        } catch (RuntimeException e) {
            // not JSON: a comma list
        }
        return ids(value);
    }

    static List<String> ids(String commaList) {
        List<String> out = new ArrayList<>();
        if (commaList == null) {
            return out;
        }
        for (String s : commaList.split(",")) {
            if (!s.trim().isEmpty() && !out.contains(s.trim())) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private int[] payTypes() {
        JsonObject types = catalogue.config().has("payType") ? catalogue.config().getAsJsonObject("payType") : new JsonObject();
        return new int[]{Json.integer(types, "wx", 109), Json.integer(types, "zf", 105)};
    }

    private boolean isPayType(String payType) {
        int[] types = payTypes();
        return String.valueOf(types[0]).equals(payType) || String.valueOf(types[1]).equals(payType);
    }

    private String lecturerName(String lecturerId) {
        JsonObject l = catalogue.find("lecturers", lecturerId);
        return l == null ? "" : Json.str(l, "name");
    }

    private static BigDecimal money(String value) {
        try {
            return value == null || value.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static BigDecimal oldPrice(JsonObject course) {
        BigDecimal old = money(Json.str(course, "old_price"));
        BigDecimal price = money(Json.str(course, "price"));
        return old.compareTo(price) > 0 ? old : price;
    }

    /** Discount in tenths ("5" = half price), "0" when sold at the list price. */
    private static String discount(JsonObject course) {
        BigDecimal old = oldPrice(course);
        BigDecimal price = money(Json.str(course, "price"));
        if (old.signum() == 0 || price.compareTo(old) >= 0) {
            return "0";
        }
        return price.multiply(BigDecimal.TEN).divide(old, 1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String text(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static int duration(JsonObject course) {
        int total = 0;
        if (course.has("chapters")) {
            for (JsonElement c : course.getAsJsonArray("chapters")) {
                total += Json.integer(c.getAsJsonObject(), "duration", 0);
            }
        }
        return total;
    }

    private static String goodType(JsonObject order) {
        String kind = Json.str(order, "kind");
        return "package".equals(kind) ? "2" : "member".equals(kind) ? "5" : "3";
    }

    private static String payStatus(JsonObject order) {
        String status = Json.str(order, "status");
        return PAID.equals(status) || FREE.equals(status) ? "1" : "0";
    }

    private String orderCode() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + state.nextId();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String date(JsonObject order) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Json.integer(order, "createTime", 0) * 1000L));
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    private static String month() {
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
    }

    private static Reply billingFail(String message) {
        return Reply.raw(Json.obj("status", "fail", "message", message));
    }
}
