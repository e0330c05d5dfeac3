#!/usr/bin/env python3
"""Stand-in for the app's own server (SpecialPrint API), Python 3 standard library only.

Start: python3 stubs/server/server.py --port N   (N=0 picks a free port; binds 127.0.0.1)
Prints one line "PORT <n>" once listening; logs requests to stderr. All state lives in memory,
seeded from catalogue.json beside this file; it is fresh on every start.

Wire format: form-encoded POST (or GET query), JSON body for /order/works/create|update,
answer {"errorCode":200,"moreInfo":"...","data":...}; errors keep HTTP 200 with errorCode != 200;
401 when a logged-in call has no session (cookie SESSION, set by /login-check and /register).
Paged lists are {"list":[...],"total":n}; page counts from 0.

Extras for tests: GET /_debug/sms-code?phone=P[&type=SIGN|MODIFY_PWD] -> last SMS code, GET /_debug/feedback -> feedback sent, POST /_debug/reset (back to the catalogue),
POST /_debug/release versionCode=N[&forceUpdate=true|false][&msg=M] (publishes the release /check-upgrade offers),
POST /_pingpp/webhook (the payment service's charge.succeeded event: the order is PAID; the app's
Ping++ stand-in never pays, so only tests send it), POST /_debug/order-status id=O&status=SHIPPED|FINISHED
(what a back office does with an order that is already PAID; both also take an older order's id), POST /_qiniu/upload (multipart token,key,file; Qiniu-like answer),
GET /img/<key> (uploads and generated placeholders), /fonts/<file>, /page/*, /h5/bridge.
"""
import argparse, hashlib, html, json, os, random, re, signal, struct, sys, threading, time, zlib
from email import policy
from email.parser import BytesParser
from http.cookies import SimpleCookie
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
FONT_DIRS = [os.path.join(HERE, "fonts"), "/usr/share/fonts/truetype/dejavu", "/usr/share/fonts/truetype"]


class ApiError(Exception):
    def __init__(self, code, msg):
        super().__init__(msg)
        self.code, self.msg = code, msg


def fail(code, msg):
    raise ApiError(code, msg)


def now_ms():
    return int(time.time() * 1000)


def md5(b):
    return hashlib.md5(b if isinstance(b, bytes) else b.encode()).hexdigest()


# ---------------------------------------------------------------- placeholder images

def png(w, h, rgb, hollow=False):
    """Solid colour PNG; hollow=True gives an RGBA frame with a transparent centre."""
    r, g, b = bytes.fromhex(rgb)
    if hollow:
        bw, bh = max(1, w // 10), max(1, h // 10)
        edge = bytes([r, g, b, 255]) * w
        mid = bytes([r, g, b, 255]) * bw + bytes(4) * (w - 2 * bw) + bytes([r, g, b, 255]) * bw
        raw = b"".join(b"\0" + (edge if y < bh or y >= h - bh else mid) for y in range(h))
    else:
        raw = (b"\0" + bytes([r, g, b]) * w) * h

    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    ihdr = struct.pack(">IIBBBBB", w, h, 8, 6 if hollow else 2, 0, 0, 0)
    return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", ihdr) + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")


def svg(rgb):
    return ('<svg xmlns="http://www.w3.org/2000/svg" width="128" height="128" viewBox="0 0 128 128">'
            '<circle cx="64" cy="64" r="56" fill="#%s"/></svg>' % rgb).encode()


def image_size(data):
    """(width, height) of PNG/JPEG bytes, else (0, 0)."""
    if data[:8] == b"\x89PNG\r\n\x1a\n":
        return struct.unpack(">II", data[16:24])
    if data[:2] == b"\xff\xd8":
        i = 2
        while i + 9 < len(data):
            if data[i] != 0xFF:
                break
            m, ln = data[i + 1], struct.unpack(">H", data[i + 2:i + 4])[0]
            if m in (0xC0, 0xC1, 0xC2):
                hgt, wid = struct.unpack(">HH", data[i + 5:i + 9])
                return wid, hgt
            i += 2 + ln
    return 0, 0


GEN = re.compile(r"^(c|h)/([0-9a-fA-F]{6})-(\d+)x(\d+)\.png$|^s/([0-9a-fA-F]{6})\.svg$")


def generated(key):
    m = GEN.match(key)
    if not m:
        return None
    if m.group(5):
        return svg(m.group(5)), "image/svg+xml"
    w, h = min(int(m.group(3)), 2000), min(int(m.group(4)), 2000)
    return png(max(w, 1), max(h, 1), m.group(2), m.group(1) == "h"), "image/png"


# ---------------------------------------------------------------- state

class Store:
    def __init__(self, cat):
        self.lock = threading.RLock()
        self.cat = cat
        self.seq = 100
        self.started = now_ms()
        self.users, self.sessions, self.sms, self.uploads, self.tokens = {}, {}, {}, {}, set()
        self.addresses, self.favs, self.likes, self.comments, self.feedback = {}, {}, {}, [], []
        self.works, self.orders, self.groups, self.feeds, self.locks = {}, {}, {}, {}, {}
        self.notices = {}
        self.products = {p["id"]: p for p in cat["products"]}
        self.templets = {t["id"]: t for t in cat["templets"]}
        self.regions = {r["id"]: r for r in cat["regions"]}
        for u in cat["users"]:
            u = dict(u)
            pwd = u.pop("password")
            u.update(username="PHONE:" + u["phone"], type="CUSTOMER", _pwd=md5(pwd))
            self.users[u["id"]] = u
        for i, c in enumerate(cat.get("comments", [])):
            self.comments.append(dict(c, id=self.next("cm"), toComment=None, createdAt=self.started - (i + 1) * 3600000))
        for g in cat.get("groups", []):
            self.groups[g["id"]] = dict(g, members=list(g["members"]))
        for i, f in enumerate(cat.get("feeds", [])):
            fid = self.next("f")
            t = self.started - (i + 1) * 7200000
            self.feeds[fid] = dict(f, id=fid, work=None, time=t, updatedAt=t, lastEditPersonName=None)

    def next(self, prefix):
        with self.lock:
            self.seq += 1
            return "%s%d" % (prefix, self.seq)

    def by_phone(self, phone):
        return next((u for u in self.users.values() if u.get("phone") == phone), None)


S = None  # the Store


# ---------------------------------------------------------------- output shaping

def expand(o, base):
    """Turn catalogue shorthands ('img:', 'hollow:', 'svg:', '@/') into Images / URLs."""
    if isinstance(o, dict):
        return {k: expand(v, base) for k, v in o.items() if not k.startswith("_")}
    if isinstance(o, list):
        return [expand(v, base) for v in o]
    if isinstance(o, str):
        if o.startswith("@/"):
            return base + o[1:]
        m = re.match(r"^(img|hollow):([0-9a-fA-F]{6}):(\d+)x(\d+)$", o)
        if m:
            w, h = int(m.group(3)), int(m.group(4))
            return image(base, "%s/%s-%dx%d.png" % ("c" if m.group(1) == "img" else "h", m.group(2), w, h), w, h)
        m = re.match(r"^svg:([0-9a-fA-F]{6})$", o)
        if m:
            return image(base, "s/%s.svg" % m.group(1), 128, 128)
    return o


def image(base, key, w, h):
    url = key if key.startswith("http") else base + "/img/" + key
    return {"url": url, "smallUrl": url, "mediumUrl": url, "width": w, "height": h, "scale": 1}


def image_from_url(url):
    key = url.split("/img", 1)[1].lstrip("/") if "/img" in url else None
    w, h = image_size(S.uploads[key][0]) if key in S.uploads else (0, 0)
    return {"url": url, "smallUrl": url, "mediumUrl": url, "width": w, "height": h, "scale": 1}


def pub_user(u):
    return {k: v for k, v in u.items() if not k.startswith("_")} if u else None


def paged(items, r, default_size=20):
    p, s = r.int("page", 0), r.int("size", default_size)
    s = s if s > 0 else default_size
    return {"list": items[p * s:(p + 1) * s], "total": len(items)}


def templet_out(tid):
    t = S.templets.get(tid)
    if not t:
        return None
    m = re.match(r"^hollow:[0-9a-fA-F]{6}:(\d+)x(\d+)$", t["maskImage"])
    w, h = int(m.group(1)), int(m.group(2))
    out = {k: v for k, v in t.items() if k != "pages"}
    out["pages"] = [dict(id=p["id"], addPrice=p["addPrice"], pageImages=page_images(p, w, h),
                         cutAreasTemp=cut_areas(p, w, h)) for p in t["pages"]]
    return out


def page_images(p, w, h):
    return [{"id": p["id"] + "-m1", "bgImage": "img:%s:%dx%d" % (p["bg"], w, h),
             "hollowImage": "hollow:ffffff:%dx%d" % (w, h), "color": "#" + p["bg"]}]


def cut_areas(p, w, h):
    n = p.get("areas", 1)
    ah = int(h * 0.8 / n)
    return [{"id": "%s-a%d" % (p["id"], i + 1), "centerX": w // 2, "centerY": int(h * 0.1) + ah * i + ah // 2,
             "width": int(w * 0.8), "height": ah - 10, "rotate": 0, "scale": 1, "order": i} for i in range(n)]


def product_out(pid, uid, full=True):
    p = S.products.get(pid)
    if not p:
        return None
    out = dict(p, collection=pid in S.favs.get(uid, ()))
    out["templet"] = templet_out(p.get("templet")) if full and p.get("templet") else None
    return out


def comment_out(c, deep=True):
    out = {"id": c["id"], "content": c["content"], "createdAt": c["createdAt"], "user": pub_user(S.users.get(c["user"]))}
    to = next((x for x in S.comments if x["id"] == c.get("toComment")), None)
    out["toComment"] = comment_out(to, False) if deep and to else None
    return out


def comments_for(target):
    return [comment_out(c) for c in sorted((c for c in S.comments if c["target"] == target),
                                           key=lambda c: -c["createdAt"])]


def add_comment(r, target):
    c = {"id": S.next("cm"), "target": target, "user": r.uid, "content": r.need("content"),
         "toComment": r.get("commentId"), "createdAt": now_ms()}
    S.comments.append(c)
    return c


def work_price(w):
    p = S.products.get(w.get("productId"), {})
    return round(float(p.get("price", 0)) + sum(float(pg.get("addPrice") or 0) for pg in w.get("pages") or [] if pg.get("addedPage")), 2)


def order_of_work(wid):
    return next((o for o in S.orders.values() if o["status"] in ("PAID", "SHIPPED", "FINISHED")
                 and any(l["workId"] == wid for l in o["lines"])), None)


def default_options():
    return {s["name"]: s["options"][0] for s in S.cat["skuOptions"]}


def simple_work(w, line=None, base=""):
    opts = (line or {}).get("options") or default_options()
    sku = [dict(name=s["name"], options=s["options"],
                index=s["options"].index(opts[s["name"]]) if opts.get(s["name"]) in s["options"] else 0)
           for s in S.cat["skuOptions"]]
    o = order_of_work(w["id"])
    pages = w.get("pages") or []
    img = next((pg.get("image") for pg in pages if pg.get("image")), None) or \
        (S.templets.get(w.get("templateId"), {}).get("previewImages") or [None])[0]
    return {"id": w["id"], "name": w.get("name"), "workImage": img, "price": work_price(w),
            "quantity": (line or {}).get("quantity", 1), "ratio": w.get("ratio"), "complete": bool(w.get("complete")),
            "check": False, "withTemplate": bool(S.products.get(w.get("productId"), {}).get("withTemplate")),
            "options": opts, "skuOptions": sku, "attributeString": "; ".join("%s: %s" % kv for kv in opts.items()),
            "orderStatus": {"PAID": 1, "SHIPPED": 2, "FINISHED": 3}.get(o["status"], 0) if o else 0,
            "deliveryCompany": o.get("shippingComp") if o else None, "deliveryNumber": o.get("shippingNo") if o else None,
            "shareUrl": base + "/share/" + w["id"], "modifyAt": w.get("modifyAt")}


def line_work(wid):
    """An order line's work; a product without templates, ordered from its own page, stands as one."""
    p = S.products.get(wid)
    return S.works.get(wid) or p and {"id": wid, "name": p["title"], "productId": wid, "pages": [{"image": p["image"]}]}


def order_out(o, base):
    works = [simple_work(w, l, base) for l in o["lines"] for w in [line_work(l["workId"])] if w]
    goods = sum(w["price"] * w["quantity"] for w in works)
    out = {k: v for k, v in o.items() if k not in ("lines", "owner")}
    out["works"] = works
    out["paidFee"] = round(goods + (o.get("deliveryFee") or 0), 2)
    out["address"] = address_out(o["address"]) if o.get("address") else None
    return out


def region_name(rid):
    names = []
    while rid in S.regions:
        names.insert(0, S.regions[rid]["name"])
        rid = S.regions[rid]["parentId"]
    return " ".join(names)


def address_out(a):
    return dict(a, regionName=region_name(a.get("regionId")), isDefault=a["default"], deliveryFee=S.cat["deliveryFee"])


def group_out(g):
    users = [pub_user(S.users[u]) for u in g["members"] if u in S.users]
    return {"id": g["id"], "name": g["name"], "avatarUrl": g.get("avatarUrl"), "memberCnt": len(users), "users": users[:5]}


def feed_out(f, r):
    g = S.groups.get(f["group"], {})
    w = S.works.get(f.get("work"))
    return {"id": f["id"], "user": pub_user(S.users.get(f["user"])), "content": f.get("content"),
            "images": [i if isinstance(i, dict) or i.startswith(("img:", "@/")) else image_from_url(i) for i in f.get("images") or []],
            "work": simple_work(w, None, r.base) if w else None,
            "comments": list(reversed(comments_for("feed:" + f["id"]))), "time": f["time"], "updatedAt": f["updatedAt"],
            "canDelete": r.uid in (f["user"], g.get("owner")), "lastEditPersonName": f.get("lastEditPersonName"),
            "shareUrl": r.base + "/share/" + f["id"]}


def my_group(r, gid):
    g = S.groups.get(gid)
    if not g or r.uid not in g["members"]:
        fail(404, "Group not found")
    return g


def my_work(r, wid, shared=False):
    w = S.works.get(wid)
    if w and (w["_owner"] == r.uid or shared and any(
            f.get("work") == wid and r.uid in S.groups.get(f["group"], {}).get("members", []) for f in S.feeds.values())):
        return w
    fail(404, "Work not found")


def my_order(r, oid):
    o = S.orders.get(oid)
    if not o or o["owner"] != r.uid:
        fail(404, "Order not found")
    return o


def ids_param(r):
    out = []
    for v in r.all("ids") + r.all("ids[]"):
        out += [x for x in v.split(",") if x]
    return out


# ---------------------------------------------------------------- routes

ROUTES = {}


def route(path, login=False):
    def deco(fn):
        ROUTES[path] = (fn, login)
        return fn
    return deco


APK = b"stand-in apk"  # the file the release's url serves


@route("/check-upgrade")
def check_upgrade(r):
    u = dict(S.cat["update"], md5=md5(APK))
    return u if r.int("clientVersion", 0) < u["versionCode"] else None


@route("/_f/upload-token", login=True)
def upload_token(r):
    t = "stub-%s-%s" % (r.get("bucket") or "OTHER", md5(str(random.random()))[:16])
    S.tokens.add(t)
    return t


def store_upload(data, ctype, name=None):
    ext = {"image/png": ".png", "image/jpeg": ".jpg", "image/gif": ".gif", "image/svg+xml": ".svg"}.get(ctype or "", "")
    if not ext and data[:8] == b"\x89PNG\r\n\x1a\n":
        ext, ctype = ".png", "image/png"
    elif not ext and data[:2] == b"\xff\xd8":
        ext, ctype = ".jpg", "image/jpeg"
    key = name or "u/%s%s" % (md5(data + str(random.random()).encode())[:20], ext)
    S.uploads[key] = (data, ctype or "application/octet-stream")
    return key


@route("/_f/upload-images", login=True)
def upload_images(r):
    out = []
    for name, fname, ctype, data in r.files:
        if name == "files":
            key = store_upload(data, ctype if ctype != "image/*" else None)
            w, h = image_size(data)
            out.append(image(r.base, key, w, h))
    return out


def new_platform_user(username):
    """A user made on a platform account's first login (username "KIND:openId")."""
    user = {"id": S.next("u"), "nickName": username.split(":")[0] + " user", "sex": 0, "signature": None, "birthday": None,
            "emailAddress": None, "username": username, "avatarUrl": None, "phone": None, "type": "CUSTOMER"}
    S.users[user["id"]] = user
    return user


@route("/login-check")
def login(r):
    u, p = r.need("u"), r.get("p") or ""
    if re.match(r"^(QQ|WEIXIN|WEIBO):.+", u):
        user = next((x for x in S.users.values() if x.get("username") == u), None)
        if not user:
            if not p:
                fail(400, "Authorisation failed")
            user = new_platform_user(u)
    else:
        user = S.by_phone(u)
        if not user:
            fail(404, "This phone number is not registered")
        if user["_pwd"].lower() != p.lower():
            fail(402, "Wrong password")
    r.login(user)
    return pub_user(user)


@route("/logined", login=True)
def logined(r):
    return pub_user(r.user)


@route("/sms-code-guard")
def sms_guard(r):
    return True


@route("/sms-code-send")
def sms_send(r):
    phone, typ = r.need("phone"), r.get("type") or "SIGN"
    if not re.match(r"^1\d{10}$", phone):
        fail(400, "Please enter a valid phone number")
    if typ == "SIGN" and S.by_phone(phone):
        fail(409, "This phone number is already registered")
    if typ == "MODIFY_PWD" and not S.by_phone(phone):
        fail(404, "This phone number is not registered")
    code = "%06d" % random.randint(0, 999999)
    S.sms[(phone, typ)] = code
    print("SMS code for %s: %s" % (phone, code), file=sys.stderr, flush=True)
    return 60


def check_code(phone, typ, code):
    if not code or S.sms.get((phone, typ)) != code:
        fail(403, "Wrong verification code")
    del S.sms[(phone, typ)]


@route("/register")
def register(r):
    phone, pwd = r.need("phone"), r.need("pwd")
    if S.by_phone(phone):
        fail(409, "This phone number is already registered")
    check_code(phone, "SIGN", r.get("smsCode"))
    user = {"id": S.next("u"), "nickName": "User" + phone[-4:], "sex": 0, "signature": None, "birthday": None,
            "emailAddress": None, "username": "PHONE:" + phone, "avatarUrl": None, "phone": phone,
            "type": "CUSTOMER", "_pwd": pwd.lower()}
    S.users[user["id"]] = user
    r.login(user)
    return pub_user(user)


@route("/forget-pwd-reset")
def forget_pwd(r):
    phone, pwd = r.need("phone"), r.need("pwd")
    user = S.by_phone(phone) or fail(404, "This phone number is not registered")
    check_code(phone, "MODIFY_PWD", r.get("smsCode"))
    user["_pwd"] = pwd.lower()
    return None


@route("/feedback")
def feedback(r):
    S.feedback.append({"user": r.uid, "content": r.need("content"), "contact": r.get("contact"), "time": now_ms()})
    return True


@route("/account/address-list", login=True)
def address_list(r):
    return [address_out(a) for a in S.addresses.get(r.uid, [])]


@route("/account/address-edit", login=True)
def address_edit(r):
    lst = S.addresses.setdefault(r.uid, [])
    aid = r.get("customerAddressId")
    a = next((x for x in lst if x["id"] == aid), None) if aid else None
    if aid and not a:
        fail(404, "Address not found")
    if not a:
        a = {"id": S.next("a"), "default": not lst}
        lst.append(a)
    for key, field in (("consignee", "consignee"), ("phonePrimary.phoneNumber", "phoneNumber"), ("state", "state"),
                       ("regionId", "regionId"), ("addressLine1", "addressLine1"), ("postalCode", "postalCode")):
        if r.get("address." + key) is not None:
            a[field] = r.get("address." + key)
    if r.get("address.default") is not None:
        a["default"] = r.get("address.default") == "true"
    if a["default"]:
        for x in lst:
            x["default"] = x is a
    return address_out(a)


@route("/account/address-delete", login=True)
def address_delete(r):
    lst = S.addresses.get(r.uid, [])
    a = next((x for x in lst if x["id"] == r.get("id")), None) or fail(404, "Address not found")
    lst.remove(a)
    if a["default"] and lst:
        lst[0]["default"] = True
    return None


@route("/list-regions")
def list_regions(r):
    pid = r.get("parentId") or "0"
    return [{"id": x["id"], "name": x["name"]} for x in S.cat["regions"] if x["parentId"] == pid]


@route("/account/user-modify", login=True)
def user_modify(r):
    for k in ("emailAddress", "nickName", "signature", "birthday", "avatarUrl"):
        if r.get(k) is not None:
            r.user[k] = r.get(k)
    if r.get("sex") is not None:
        r.user["sex"] = r.int("sex", 0)
    return None


@route("/cms/home-banners")
def banners(r):
    return S.cat["banners"]


def subtopic_out(st, uid):
    return dict(st, like=st["id"] in S.likes.get(uid, ()),
                likeNum=st.get("likeNum", 0) + sum(st["id"] in v for v in S.likes.values()),
                commentNum=len(comments_for("subtopic:" + st["id"])),
                products=[product_out(p, uid) for p in st.get("products", [])])


@route("/article/home-topics")
def home_topics(r):
    return paged([dict(t, subTopics=[subtopic_out(s, r.uid) for s in t["subTopics"]]) for t in S.cat["topics"]], r)


@route("/article/topic-detail")
def topic_detail(r):
    t = next((t for t in S.cat["topics"] if t["id"] == r.get("id")), None) or fail(404, "Topic not found")
    return dict(t, subTopics=[subtopic_out(s, r.uid) for s in t["subTopics"]])


def category_out(c, uid):
    return dict(c, products=[product_out(p, uid, False) for p in c["products"]])


@route("/catalog/home-categories")
def home_categories(r):
    return paged([category_out(c, r.uid) for c in S.cat["categories"]], r)


@route("/catalog/product-categories")
def product_categories(r):
    return [category_out(c, r.uid) for c in S.cat["categories"]]


@route("/catalog/cat/products")
def cat_products(r):
    c = next((c for c in S.cat["categories"] if c["id"] == r.get("id")), None)
    ids = c["products"] if c else list(S.products)
    return paged([product_out(p, r.uid, False) for p in ids], r)


@route("/catalog/product-detail")
def product_detail(r):
    return product_out(r.get("id"), r.uid) or fail(404, "Product not found")


@route("/fav/product-collect", login=True)
def product_collect(r):
    pid = r.get("id")
    pid in S.products or fail(404, "Product not found")
    favs = S.favs.setdefault(r.uid, [])
    if r.get("collect") == "true" and pid not in favs:
        favs.insert(0, pid)
    elif r.get("collect") != "true" and pid in favs:
        favs.remove(pid)
    return pid in favs


@route("/fav/product-collections", login=True)
def product_collections(r):
    return paged([product_out(p, r.uid, False) for p in S.favs.get(r.uid, [])], r)


@route("/catalog/product/comments")
def product_comments(r):
    return paged(comments_for("product:" + (r.get("id") or "")), r)


@route("/catalog/product/comment/add", login=True)
def product_comment_add(r):
    r.get("id") in S.products or fail(404, "Product not found")
    return comment_out(add_comment(r, "product:" + r.get("id")))


@route("/article/subtopic/comments")
def subtopic_comments(r):
    return paged(comments_for("subtopic:" + (r.get("id") or "")), r)


def find_subtopic(sid):
    return next((s for t in S.cat["topics"] for s in t["subTopics"] if s["id"] == sid), None) or fail(404, "Not found")


@route("/article/subtopic/comment/add", login=True)
def subtopic_comment_add(r):
    find_subtopic(r.get("id"))
    return comment_out(add_comment(r, "subtopic:" + r.get("id")))


@route("/fav/subtopic-like", login=True)
def subtopic_like(r):
    sid = find_subtopic(r.get("id"))["id"]
    likes = S.likes.setdefault(r.uid, set())
    (likes.add if r.get("collect") == "true" else likes.discard)(sid)
    return sid in likes


@route("/notify/notice-messages", login=True)
def notices(r):
    msgs = S.notices.get(r.uid, []) + [dict(m, createdAt=S.started - i * 3600000) for i, m in enumerate(S.cat["notices"])]
    return paged(msgs, r)


@route("/product/search")
def product_search(r):
    key = (r.get("key") or "").lower()
    return paged([product_out(p["id"], r.uid, False) for p in S.cat["products"]
                  if key in p["title"].lower() or key in p.get("longDescription", "").lower()], r, 50)


@route("/catalog/product/templet-styles")
def templet_styles(r):
    pid = r.get("id")
    return [dict(id=s["id"], name=s["name"], templets=[templet_out(t) for t in s["templets"]])
            for s in S.cat["templetStyles"] if not pid or pid in s["products"]]


@route("/templet-detail")
def templet_detail(r):
    return templet_out(r.get("id")) or fail(404, "Template not found")


@route("/sticker-styles")
def stickers(r):
    return [{"name": s["name"], "stickers": [{"id": k["id"], "svg": "svg:" + k["color"], "png": "img:%s:128x128" % k["color"]}
                                              for k in s["stickers"]]} for s in S.cat["stickerStyles"]]


def font_bytes(f):
    for d in FONT_DIRS:
        p = os.path.join(d, f["file"])
        if os.path.isfile(p):
            with open(p, "rb") as fh:
                return fh.read()
    return ("placeholder font " + f["file"]).encode()


@route("/fonts")
def fonts(r):
    return [{"name": f["name"], "url": r.base + "/fonts/" + f["file"], "md5": md5(font_bytes(f)), "image": f["image"],
             "download": False} for f in S.cat["fonts"]]


# ----- works

def save_work(r, w, existing=None):
    t = S.templets.get(w.get("templateId"))
    tpages = {p["id"]: p for p in (templet_out(t["id"])["pages"] if t else [])}
    for k in ("ratio", "canAddPage", "maskImage", "size"):  # the app sends only ids, name and pages
        if t and not w.get(k):
            w[k] = t[k]
    for pg in w.get("pages") or []:
        pg.setdefault("id", None)
        pg["id"] = pg["id"] or S.next("wp")
        tp = tpages.get(pg.get("templatePageId"))
        if pg.get("cutAreasTemp") is None:
            pg["cutAreasTemp"] = tp["cutAreasTemp"] if tp else []
        if not pg.get("pageImages") and tp:
            pg["pageImages"] = tp["pageImages"]
        for ca in pg.get("cutAreas") or []:
            ca["id"] = ca.get("id") or S.next("ca")
    w["modifyAt"] = now_ms()
    w["complete"] = all(sum(1 for ca in pg.get("cutAreas") or [] if ca.get("image")) >= len(pg.get("cutAreasTemp") or [])
                        for pg in w.get("pages") or [])  # every cut area of every page has a photo
    if existing:
        w["id"], w["_owner"] = existing["id"], existing["_owner"]
        for f in S.feeds.values():
            if f.get("work") == w["id"]:
                f["updatedAt"], f["lastEditPersonName"] = w["modifyAt"], r.user.get("nickName")
    else:
        w["id"], w["_owner"] = S.next("w"), r.uid
        w.setdefault("name", t["name"] if t else "Work")
    S.works[w["id"]] = w
    return w


def work_from_body(r):
    body = r.json if isinstance(r.json, dict) else {}
    w = body.get("work", body)
    if not isinstance(w, dict):
        fail(400, "Missing work")
    return w


@route("/order/works/create", login=True)
def work_create(r):
    return save_work(r, work_from_body(r))


@route("/order/works/update", login=True)
def work_update(r):
    w = work_from_body(r)
    return save_work(r, w, my_work(r, w.get("id"), shared=True))


@route("/order/works/details", login=True)
def work_detail(r):
    return my_work(r, r.get("id"), shared=True)


@route("/order/works/list", login=True)
def work_list(r):
    b = r.get("bought")
    ws = sorted((w for w in S.works.values() if w["_owner"] == r.uid), key=lambda w: -w["modifyAt"])
    if b in ("true", "false"):
        ws = [w for w in ws if bool(order_of_work(w["id"])) == (b == "true")]
    return paged([simple_work(w, None, r.base) for w in ws], r)


@route("/order/works/delete", login=True)
def works_delete(r):
    for wid in ids_param(r):
        S.works.pop(my_work(r, wid)["id"])
    return None


@route("/order/works/copy", login=True)
def work_copy(r):
    src = my_work(r, r.get("id"))
    w = json.loads(json.dumps(src))
    w["name"] = r.get("name") or src.get("name")
    for pg in w.get("pages") or []:
        pg["id"] = None
    return simple_work(save_work(r, w), None, r.base)


# ----- orders

@route("/order/works/confirm", login=True)
def order_confirm(r):
    ids = ids_param(r) or fail(400, "No works chosen")
    for wid in ids:
        p = S.products.get(wid)
        if r.get("withTemplate") == "true" or not p or p["withTemplate"]:  # a plain product's page sends its own id
            my_work(r, wid)
    a = next((x for x in S.addresses.get(r.uid, []) if x["default"]), None)
    oid = S.next("o")
    o = {"id": oid, "orderNo": time.strftime("SP%Y%m%d") + oid[1:], "status": "CONFIRMING", "owner": r.uid,
         "address": dict(a) if a else None, "customerPhone": S.cat["customerPhone"],
         "deliveryFee": S.cat["deliveryFee"] if a else 0, "remark": None, "shippingComp": None,
         "shippingNo": None, "modifyAt": now_ms(), "withTemplate": r.get("withTemplate") == "true",
         "lines": [{"workId": w, "quantity": 1, "options": default_options()} for w in ids]}
    S.orders[oid] = o
    return order_out(o, r.base)


def pending_line(r, wid):
    for o in sorted(S.orders.values(), key=lambda o: -o["modifyAt"]):
        if o["owner"] == r.uid and o["status"] == "CONFIRMING":
            for l in o["lines"]:
                if l["workId"] == wid:
                    return o, l
    fail(404, "Order not found")


@route("/order/works/quality", login=True)
def order_quality(r):
    o, l = pending_line(r, r.get("workId"))
    q = r.int("quality", 1)
    if q < 1:
        fail(400, "Quantity must be at least 1")
    l["quantity"] = q
    return order_out(o, r.base)


@route("/order/works/option", login=True)
def order_option(r):
    o, l = pending_line(r, r.get("workId"))
    for k, v in r.params.items():
        m = re.match(r"^options\[(.+)\]$", k)
        if m:
            l["options"][m.group(1)] = v[0]
    return order_out(o, r.base)


@route("/order/checkout", login=True)
def order_checkout(r):
    o = my_order(r, r.get("orderId"))
    if o["status"] != "CONFIRMING":
        fail(400, "This order has already been submitted")
    a = next((x for x in S.addresses.get(r.uid, []) if x["id"] == r.get("addressId")), None) or fail(400, "Please choose an address")
    if r.get("code"):
        fail(400, "Invalid coupon code")
    o.update(status="SUBMITTED", address=dict(a), remark=r.get("remark"), deliveryFee=S.cat["deliveryFee"], modifyAt=now_ms())
    order_notice(o)
    return order_out(o, r.base)


@route("/order/list", login=True)
def order_list(r):
    st = r.get("status")
    want = {"FINISHED": ("FINISHED", "CANCELLED")}.get(st, (st,))
    os_ = sorted((o for o in S.orders.values() if o["owner"] == r.uid and o["status"] != "CONFIRMING"
                  and (not st or o["status"] in want)), key=lambda o: -o["modifyAt"])
    return paged([order_out(o, r.base) for o in os_], r)


@route("/order/detail", login=True)
def order_detail(r):
    return order_out(my_order(r, r.get("id")), r.base)


def set_status(o, frm, to, msg):
    if o["status"] not in frm:
        fail(400, msg)
    o.update(status=to, modifyAt=now_ms())
    order_notice(o)


def order_notice(o):
    """An order's change of status is told to its owner as a notice of type 2 (opens the order)."""
    S.notices.setdefault(o["owner"], []).insert(0, {"title": "Order " + o["orderNo"], "type": 2, "value": o["id"],
                                                    "content": "Your order is now " + o["status"].lower(), "createdAt": now_ms()})


@route("/order/cancel", login=True)
def order_cancel(r):
    set_status(my_order(r, r.get("id")), ("SUBMITTED",), "CANCELLED", "This order can no longer be cancelled")


@route("/order/complete", login=True)
def order_complete(r):
    set_status(my_order(r, r.get("id")), ("SHIPPED",), "FINISHED", "This order has not been shipped")


@route("/order/delete", login=True)
def order_delete(r):
    o = my_order(r, r.get("id"))
    if o["status"] not in ("FINISHED", "CANCELLED"):
        fail(400, "Only finished or cancelled orders can be deleted")
    del S.orders[o["id"]]


@route("/order/pay-charge", login=True)
def pay_charge(r):
    o = my_order(r, r.get("id"))
    if o["status"] != "SUBMITTED":
        fail(400, "This order cannot be paid")
    ch = r.get("channel") or "alipay"
    amount = int(round(order_out(o, r.base)["paidFee"] * 100))
    charge = {"id": "ch_" + md5(o["id"] + str(now_ms()))[:24], "object": "charge", "created": int(time.time()),
              "livemode": False, "paid": False, "refunded": False, "app": "app_stub", "channel": ch,
              "order_no": o["orderNo"], "client_ip": "127.0.0.1", "amount": amount, "amount_settled": 0,
              "currency": "cny", "subject": "SpecialPrint order", "body": "Order " + o["orderNo"], "extra": {},
              "time_paid": None, "transaction_no": None, "credential": {"object": "credential", ch: {}},
              "metadata": {"orderId": o["id"]}, "description": None}
    return json.dumps(charge)


# ----- groups

@route("/group/list", login=True)
def group_list(r):
    return paged([group_out(g) for g in S.groups.values() if r.uid in g["members"]], r)


@route("/group/create", login=True)
def group_create(r):
    gid = S.next("g")
    g = {"id": gid, "name": r.need("name"), "owner": r.uid, "code": "G%05d" % random.randint(0, 99999),
         "avatarUrl": None, "members": [r.uid]}
    S.groups[gid] = g
    return group_out(g)


@route("/group/join", login=True)
def group_join(r):
    code = (r.need("code").rstrip("/").rsplit("/", 1)[-1])
    g = next((g for g in S.groups.values() if code in (g["code"], g["id"])), None) or fail(404, "Invalid invitation code")
    if r.uid not in g["members"]:
        g["members"].append(r.uid)
    return group_out(g)


@route("/group/member", login=True)
def group_member(r):
    g = my_group(r, r.get("id"))
    return [dict(pub_user(S.users[u]), type="OWNER" if u == g["owner"] else "MEMBER")  # User.role reads "type"
            for u in g["members"] if u in S.users][r.int("page", 0) * r.int("size", 100):][:r.int("size", 100)]


@route("/group/invite", login=True)
def group_invite(r):
    return {"inviteUrl": r.base + "/invite/" + my_group(r, r.get("id"))["code"]}


@route("/group/modify/name", login=True)
def group_name(r):
    my_group(r, r.get("id"))["name"] = r.need("name")


@route("/group/modify/avatar", login=True)
def group_avatar(r):
    my_group(r, r.get("id"))["avatarUrl"] = r.need("avatarUrl")


@route("/group/dismiss", login=True)
def group_dismiss(r):
    g = my_group(r, r.get("id"))
    if g["owner"] == r.uid:
        del S.groups[g["id"]]
    else:
        g["members"].remove(r.uid)


@route("/group/member/delete", login=True)
def group_member_delete(r):
    g = my_group(r, r.get("id"))
    if g["owner"] != r.uid:
        fail(403, "Only the group owner can remove members")
    g["members"] = [u for u in g["members"] if u == r.uid or u not in ids_param(r)]


def new_feed(r, gid, **kw):
    my_group(r, gid)
    fid, t = S.next("f"), now_ms()
    S.feeds[fid] = dict(dict(id=fid, group=gid, user=r.uid, content=r.get("content"), images=[], work=None, time=t,
                             updatedAt=t, lastEditPersonName=None), **kw)


@route("/group/work/share", login=True)
def work_share(r):
    new_feed(r, r.get("groupId"), work=my_work(r, r.get("id"), shared=True)["id"])


@route("/group/photo/share", login=True)
def photo_share(r):
    new_feed(r, r.get("groupId"), images=r.all("photoUrls"))


@route("/group/feed/list", login=True)
def feed_list(r):
    my_group(r, r.get("id"))
    fs = sorted((f for f in S.feeds.values() if f["group"] == r.get("id")), key=lambda f: -f["time"])
    return paged([feed_out(f, r) for f in fs], r)


def my_feed(r, fid):
    f = S.feeds.get(fid)
    if not f or r.uid not in S.groups.get(f["group"], {}).get("members", []):
        fail(404, "This post no longer exists")
    return f


@route("/group/feed/comment", login=True)
def feed_comment(r):
    return comment_out(add_comment(r, "feed:" + my_feed(r, r.get("id"))["id"]))


@route("/group/feed/delete", login=True)
def feed_delete(r):
    f = my_feed(r, r.get("id"))
    if r.uid not in (f["user"], S.groups[f["group"]]["owner"]):
        fail(403, "You cannot delete this post")
    del S.feeds[f["id"]]


@route("/group/feed/work/save", login=True)
def feed_work_save(r):
    f = S.feeds.get(r.get("id"))  # the app sends the shared work's id; a feed id works too
    src = my_work(r, f["work"] if f and f.get("work") else r.get("id"), shared=True)
    w = json.loads(json.dumps(src))
    for pg in w.get("pages") or []:
        pg["id"] = None
    return simple_work(save_work(r, w), None, r.base)


def lock_key(r):
    i = r.get("id")
    f = S.feeds.get(i)
    return f["work"] if f and f.get("work") else i


def current_lock(key):
    l = S.locks.get(key)
    return l if l and l[1] > time.time() else None


@route("/group/feed/work/edit", login=True)
def work_edit_lock(r):
    k = lock_key(r)
    l = current_lock(k)
    if l and l[0] != r.uid:
        fail(423, "%s is editing this work" % S.users[l[0]].get("nickName"))
    S.locks[k] = (r.uid, time.time() + 600)
    return True  # the editors read the answer as Boolean (edit rights granted)


@route("/group/feed/work/unlock", login=True)
def work_unlock(r):
    k = lock_key(r)
    l = current_lock(k)
    if l and l[0] == r.uid:
        del S.locks[k]


@route("/group/feed/work/checklock", login=True)
def work_checklock(r):
    l = current_lock(lock_key(r))
    return bool(l and l[0] == r.uid)


# ----- debug / upload helpers

@route("/_debug/sms-code")
def debug_sms(r):
    phone, typ = r.need("phone"), r.get("type")
    codes = [c for (p, t), c in S.sms.items() if p == phone and (not typ or t == typ)]
    return codes[-1] if codes else fail(404, "No code sent to this phone")


@route("/_debug/release")
def debug_release(r):
    u = S.cat["update"]
    u.update(versionCode=r.int("versionCode", u["versionCode"]), msg=r.get("msg") or u["msg"],
             forceUpdate=(r.get("forceUpdate") or str(u["forceUpdate"])).lower() == "true")
    return u


@route("/_pingpp/webhook")
def pingpp_webhook(r):
    # Ping++ tells the shop's server of a payment by this event; the Ping++ stand-in in the app never
    # pays, so only a test sends it.
    ev = r.json if isinstance(r.json, dict) else {}
    if ev.get("type") != "charge.succeeded":
        fail(400, "Unknown event")
    ch = (ev.get("data") or {}).get("object") or {}
    old = next((o for o in old_store("old_orders", []) if str(o["id"]) == (ch.get("metadata") or {}).get("orderId")), None)
    if old:  # an order made in the older screens: 0 unpaid, 1 paid
        if old["status"] != 0 or not ch.get("paid"):
            fail(400, "This order cannot be paid")
        old["status"] = 1
        return old_order_out(old, r.base)
    o = S.orders.get((ch.get("metadata") or {}).get("orderId")) or fail(404, "Order not found")
    if o["status"] != "SUBMITTED" or not ch.get("paid"):
        fail(400, "This order cannot be paid")
    o.update(status="PAID", modifyAt=now_ms())
    order_notice(o)
    return order_out(o, r.base)


@route("/_debug/feedback")
def debug_feedback(r):
    return S.feedback


@route("/_debug/order-status")
def debug_order_status(r):
    old = next((o for o in old_store("old_orders", []) if str(o["id"]) == r.get("id")), None)
    if old and r.get("status") == "SHIPPED":  # an older order: paid (1) to shipped (2)
        old["status"] = 2 if old["status"] == 1 else fail(400, "Only a paid order can be shipped")
        return old_order_out(old, r.base)
    o = S.orders.get(r.get("id")) or fail(404, "Order not found")
    st = r.need("status")
    if o["status"] not in {"SHIPPED": ("PAID",), "FINISHED": ("PAID", "SHIPPED")}.get(st, ()):
        fail(400, "Only a paid order can be shipped or finished")
    o.update(status=st, modifyAt=now_ms())
    if o["status"] == "SHIPPED":
        o.update(shippingComp=o.get("shippingComp") or "SF Express", shippingNo=o.get("shippingNo") or "SF" + o["id"][1:].zfill(10))
    order_notice(o)
    return order_out(o, r.base)


# ---------------------------------------------------------------- pages

PAGE = """<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">
<title>%(t)s</title></head><body><h1>%(t)s</h1><p>%(b)s</p></body></html>"""

BRIDGE_PAGE = """<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">
<title>Bridge</title></head><body><h1 id="h">Bridge page</h1><pre id="out">waiting for bridge</pre>
<p><a href="/h5/bridge?opts=2&amp;params=Bridge">Top screen</a> <a href="/h5/bridge?opts=0">Full screen</a>
<a href="/h5/bridge?opts=1">System screen</a> <a id="tab" href="/h5/bridge?opts=3">Tab screen</a>
<a href="/product?cls=.ui.activity.ProductDetailActivity&amp;id=p1">Product p1</a></p>
<button id="dialog">Dialog</button> <button id="present">About</button> <button id="broadcast">Tell the app</button>
<button id="retry">Retry view</button> <button id="close">Close</button>
<script>
var API = location.protocol + '//' + location.host;
function show(s) { document.getElementById('out').textContent = s; }
document.getElementById('tab').href = '/h5/bridge?opts=3&params=' + encodeURIComponent(JSON.stringify({title: 'Bridge tabs', mode: 0,
  tabs: [{title: 'Full', url: API + '/h5/bridge?opts=0'}, {title: 'System', url: API + '/h5/bridge?opts=1'}]}));
function call(name, data, cb) {
  window.WebViewJavascriptBridge.callHandler(name, typeof data == 'string' ? data : JSON.stringify(data), cb || function () {});
}
function ready(bridge) {
  try { bridge.init(function (m, cb) { if (cb) cb('ok'); }); } catch (e) {}
  bridge.registerHandler('pageRefresh', function (d, cb) { show('refreshed from ' + d); });
  call('BridgeNativeSetTitleHandler', 'Bridge page');
  call('BridgeNativeSetLoadingHandler', {enabled: false});
  call('BridgeNativeAddMenuTxtHandler', {title: 'Refresh', order: 0, handler: 'pageRefresh', handlerData: 'menu'});
  call('BridgeNativeCallOuerApiHandler', {url: API + '/cms/home-banners', method: 'POST', data: 'page=0&size=20'},
    function (resp) { show('banners: ' + resp); });
  call('BridgeNativeCallApiHandler', {url: API + '/fonts', method: 'GET', data: ''},
    function (resp) { document.getElementById('h').textContent = 'Bridge ready'; });
  document.getElementById('dialog').onclick = function () { call('BridgeNativeShowMsgDialogHandler',
    {title: 'Bridge', msg: 'Refresh the page?', left: 'No', right: 'Yes', rightHandler: 'pageRefresh', rightHandlerData: 'dialog'}); };
  document.getElementById('present').onclick = function () { call('BridgeNativePresentScreenHandler', {cls: '.ui.activity.AboutActivity', params: 'page'}); };
  document.getElementById('broadcast').onclick = function () { call('BridgeNativeSendBroadcastHandler',
    {action: 'com.weldevo.specialprint.BROADCAST_ACTION.USER_MODIFY_ACTION', params: 'page'}); };
  document.getElementById('retry').onclick = function () { call('BridgeNativeSetRetryHandler', {enabled: true, handler: 'pageRefresh', handlerData: 'retry'}); };
  document.getElementById('close').onclick = function () { call('BridgeNativeCloseScreenHandler', ''); };
}
if (window.WebViewJavascriptBridge) { ready(window.WebViewJavascriptBridge); }
else { document.addEventListener('WebViewJavascriptBridgeReady', function () { ready(window.WebViewJavascriptBridge); }, false); }
</script></body></html>"""


def page_for(path, qs):
    what = path.strip("/").replace("/", " ") or "home"
    body = "SpecialPrint stand-in page for <b>%s</b>" % html.escape(what)
    if qs:
        body += " (%s)" % html.escape(qs)
    return (PAGE % {"t": html.escape(what.title()), "b": body}).encode()


# ---------------------------------------------------------------- older version's API (/old/<name>)
# The older screens' GetDataClass posts forms to /old/<name> and reads {"code": "...", "content": ...}
# (codes of com.weldevo.Constent.GlobleStrings). It shares the stored users, sessions and products:
# numeric ids there are the digits of the stored ids ("p1" <-> 1, "u1" <-> 1); the accessToken is
# a session token, given by /old/login and sent back with userId. Times go out in seconds (birthdays,
# works' and comments' createTime: the older screens multiply them by 1000 or compare them with seconds; the
# store keeps milliseconds, as the current API gives them); birthdays come in as milliseconds.

OLD_ROUTES = {}
OLD_OK, OLD_USER_NOT_EXIST, OLD_WORK_NOT_EXIST, OLD_PRODUCT_NOT_EXIST, OLD_ERROR_PASSWORD, OLD_CAN_REGISTERED, \
    OLD_CANNOT_REGISTERED = "200", "301", "302", "303", "304", "305", "306"


def old_route(name):
    def deco(fn):
        OLD_ROUTES[name] = fn
        return fn
    return deco


def old_id(sid):
    m = re.match(r"^[a-z]+(\d+)$", sid or "")
    return int(m.group(1)) if m else 0


def old_photo(img):
    return {"origin": img["url"], "thumbnail": img["smallUrl"]} if isinstance(img, dict) else {"origin": img or "", "thumbnail": img or ""}


def old_user(u, base, token=None):
    u = expand(pub_user(u), base)
    out = {"id": old_id(u["id"]), "screenName": u.get("nickName"), "mobile": u.get("phone"), "gender": u.get("sex") or 0,
           "motto": u.get("signature"), "email": u.get("emailAddress"), "headportrait": old_photo(u.get("avatarUrl")),
           "place": u.get("place"), "birthDay": int(time.mktime(time.strptime(u["birthday"], "%Y-%m-%d"))) if u.get("birthday") else -1}
    if token:
        out["accessToken"] = token
    return out


def old_session_user(params):
    """The user of the userId and accessToken sent (None for a guest or a stale token)."""
    uid = S.sessions.get((params.get("accessToken") or [""])[0])
    return S.users.get(uid) if uid and str(old_id(uid)) == (params.get("userId") or [""])[0] else None


@old_route("login")
def old_login(r, params):
    user = S.by_phone((params.get("mobile") or [""])[0])
    if not user:
        return OLD_CAN_REGISTERED, "This phone number is not registered"
    if user["_pwd"].lower() != (params.get("password") or [""])[0].lower():
        return OLD_ERROR_PASSWORD, "Wrong password"
    r.login(user)
    return OLD_OK, dict(old_user(user, r.base, r.cookie.split(";")[0].split("=", 1)[1]), address=old_addresses(user))


@old_route("thirdlogin")
def old_third_login(r, params):
    """The user of the platform account (type weixin, sina or qq; its openId), made on its first login."""
    kind = {"weixin": "WEIXIN", "sina": "WEIBO", "qq": "QQ"}.get((params.get("type") or [""])[0])
    open_id = (params.get("openId") or [""])[0]
    if not kind or not open_id:
        return OLD_USER_NOT_EXIST, "Authorisation failed"
    username = kind + ":" + open_id
    user = next((x for x in S.users.values() if x.get("username") == username), None) or new_platform_user(username)
    r.login(user)
    return OLD_OK, dict(old_user(user, r.base, r.cookie.split(";")[0].split("=", 1)[1]), address=old_addresses(user))


def old_comment(c, base):
    return {"id": old_id(c["id"]), "content": c["content"], "createTime": c["createdAt"] // 1000,
            "user": old_user(S.users.get(c["user"]["id"]), base)}


# The older screens' product types (their Print tabs): 0 postcard, 1 album, 2 poster, 3 LOMO card, 4 calendar, 5 photo book.
OLD_PRODUCT_TYPES = {"p1": 0, "p2": 0, "p3": 1, "p4": 1, "p5": 2, "p6": 5}


def old_product(pid, user, base, full=True):
    p = product_out(pid, user["id"] if user else None, False)
    if not p:
        return None
    p = expand(p, base)
    out = {"id": old_id(pid), "productName": p["title"], "price": p["price"], "totalSell": p.get("sales", 0), "type": OLD_PRODUCT_TYPES.get(pid),
           "hasCollected": p["collection"], "photos": [old_photo(i) for i in p.get("images", [])],
           "parameters": [x for x in (p.get("longDescription"), p.get("req")) if x]}
    if full:
        comments = [old_comment(c, base) for c in expand(comments_for("product:" + pid), base)]
        out.update(commentCount=len(comments), comments=comments, instruction=[])
    return out


@old_route("isMobileRegisted")
def old_is_mobile_registed(r, params):
    phone = (params.get("mobile") or [""])[0]
    return (OLD_CANNOT_REGISTERED, "Registered") if S.by_phone(phone) else (OLD_CAN_REGISTERED, "Not registered")


@old_route("register")
def old_register(r, params):
    """A new phone user (the app checked the phone's SMS code); answers the user, logged in."""
    get = lambda k: (params.get(k) or [""])[0]
    if not re.match(r"^1\d{10}$", get("mobile")) or S.by_phone(get("mobile")):
        return OLD_CANNOT_REGISTERED, "This phone number cannot be registered"
    birthday = int(get("birthDay") or 0)
    user = {"id": S.next("u"), "phone": get("mobile"), "nickName": get("screenName"), "sex": int(get("gender") or 0),
            "signature": None, "emailAddress": None, "avatarUrl": None, "place": get("place"),
            "birthday": time.strftime("%Y-%m-%d", time.localtime(birthday / 1000)) if birthday > 0 else None,
            "username": "PHONE:" + get("mobile"), "type": "CUSTOMER", "_pwd": get("password").lower()}
    S.users[user["id"]] = user
    r.login(user)
    return OLD_OK, old_user(user, r.base, r.cookie.split(";")[0].split("=", 1)[1])


@old_route("getProductDetail")
def old_product_detail(r, params):
    p = old_product("p%s" % (params.get("productId") or [""])[0], old_session_user(params), r.base)
    return (OLD_OK, p) if p else (OLD_PRODUCT_NOT_EXIST, "Product not found")


@old_route("collect")
def old_collect(r, params):
    """collect "0" puts the product among the user's favourites, "1" takes it out."""
    user, pid = old_session_user(params), "p%s" % (params.get("productId") or [""])[0]
    if not user:
        return OLD_USER_NOT_EXIST, "Please log in first"
    if pid not in S.products:
        return OLD_PRODUCT_NOT_EXIST, "Product not found"
    favs = S.favs.setdefault(user["id"], [])
    if (params.get("collect") or [""])[0] == "0" and pid not in favs:
        favs.insert(0, pid)
    elif (params.get("collect") or [""])[0] == "1" and pid in favs:
        favs.remove(pid)
    return OLD_OK, pid in favs


@old_route("getMyCollect")
def old_my_collect(r, params):
    """The user's favourite products, 10 a page (page from 0); with type, those of that type."""
    user = old_session_user(params)
    if not user:
        return OLD_USER_NOT_EXIST, "Please log in first"
    page = int((params.get("page") or ["0"])[0] or 0)
    favs = [p for p in S.favs.get(user["id"], []) if "type" not in params or str(OLD_PRODUCT_TYPES.get(p)) == params["type"][0]]
    return OLD_OK, [old_product(p, user, r.base, False) for p in favs[page * 10:page * 10 + 10]]


@old_route("getTemplateStyleList")
def old_template_style_list(r, params):
    """The template styles that have a product of the older product type asked for."""
    t = (params.get("type") or [""])[0]
    return OLD_OK, [{"id": old_id(s["id"]), "title": s["name"]} for s in S.cat["templetStyles"]
                    if any(str(OLD_PRODUCT_TYPES.get(p)) == t for p in s["products"])]


@old_route("getTemplateGroupList")
def old_template_group_list(r, params):
    """Each template of the product's styles as a group of its pages: a page is its frame image with one box
    ("{{x, y}, {width, height}}" in the image's pixels) a photo area."""
    pid, groups = "p%s" % (params.get("productId") or [""])[0], []
    for s in S.cat["templetStyles"]:
        for t in [expand(templet_out(tid), r.base) for tid in s["templets"]] if pid in s["products"] else []:
            groups.append({"styleList_id": old_id(s["id"]), "coverimage": t["previewImages"][0]["url"],
                           "coverPreview": t["previewImages"][-1]["url"],
                           "templates": [{"url": p["pageImages"][0]["hollowImage"]["url"],
                                          "boxes": [{"frame": "{{%d, %d}, {%d, %d}}" % (a["centerX"] - a["width"] // 2, a["centerY"] - a["height"] // 2,
                                                                                      a["width"], a["height"]), "angle": a["rotate"]}
                                                    for a in p["cutAreasTemp"]]} for p in t["pages"]]})
    return OLD_OK, groups


@old_route("commentList")
def old_comment_list(r, params):
    """Comments on a product (type "1") or a work (type "0"), newest first, 10 after the comment id "offset"."""
    target = old_comment_target(params)
    if not target:
        return OLD_WORK_NOT_EXIST, "Not found"
    comments = [old_comment(c, r.base) for c in expand(comments_for(target), r.base)]
    offset = (params.get("offset") or [""])[0]
    ids = [str(c["id"]) for c in comments]
    start = ids.index(offset) + 1 if offset in ids else 0
    return OLD_OK, comments[start:start + 10]


@old_route("changePassword")
def old_change_password(r, params):
    """type "forget": the phone's password (its SMS code was checked by the app's SMS service);
    type "setting": the logged-in user's, given the old one."""
    get = lambda k: (params.get(k) or [""])[0]
    if get("type") == "setting":
        user = old_session_user(params)
        if not user:
            return OLD_USER_NOT_EXIST, "Please log in first"
        if user["_pwd"].lower() != get("oldPassword").lower():
            return OLD_ERROR_PASSWORD, "Wrong password"
    else:
        user = S.by_phone(get("mobile"))
        if not user:
            return OLD_CAN_REGISTERED, "This phone number is not registered"
    user["_pwd"] = get("password").lower()
    return OLD_OK, None


def old_store(name, empty):
    """State only the older API keeps (on the Store, so a reset drops it too)."""
    return S.__dict__.setdefault(name, empty)


def old_user_detail(u, me, base):
    out = old_user(u, base)
    follows = old_store("old_follows", set())
    out.update(fansCount=sum(1 for f in follows if f[1] == u["id"]), watchCount=sum(1 for f in follows if f[0] == u["id"]),
               worksCount=sum(1 for w in old_store("old_works", []) if w["user"] == u["id"]), hasWatch=bool(me) and (me["id"], u["id"]) in follows)
    return out


def old_user_of(params, key):
    return next((u for u in S.users.values() if str(old_id(u["id"])) == (params.get(key) or [""])[0]), None)


@old_route("getUserDetail")
def old_get_user_detail(r, params):
    u = old_user_of(params, "targetUserId")
    return (OLD_OK, old_user_detail(u, old_session_user(params), r.base)) if u else (OLD_USER_NOT_EXIST, "No such user")


@old_route("follow")
def old_follow(r, params):
    """follow "0" follows the target user, "1" stops following."""
    me, u = old_session_user(params), old_user_of(params, "targetUserId")
    if not me or not u:
        return OLD_USER_NOT_EXIST, "No such user"
    if (params.get("follow") or [""])[0] == "0":
        old_store("old_follows", set()).add((me["id"], u["id"]))
    else:
        old_store("old_follows", set()).discard((me["id"], u["id"]))
    return OLD_OK, old_user_detail(u, me, r.base)


@old_route("getWatchList")
def old_watch_list(r, params):
    """type "1": the fans of targetUserId, "0": whom it follows; 10 a page (page from 0)."""
    u = old_user_of(params, "targetUserId")
    if not u:
        return OLD_USER_NOT_EXIST, "No such user"
    fans = (params.get("type") or [""])[0] == "1"
    ids = sorted(f[0] if fans else f[1] for f in old_store("old_follows", set()) if f[1 if fans else 0] == u["id"])
    page = int((params.get("page") or ["0"])[0] or 0)
    me = old_session_user(params)
    return OLD_OK, [old_user_detail(S.users[i], me, r.base) for i in ids[page * 10:page * 10 + 10]]


def old_work_out(w, me, base):
    out = {"id": w["id"], "picture": old_photo(w["picture"]), "textwords": w["textwords"], "createTime": w["createTime"] // 1000,
           "praiseCount": len(w["praises"]), "isPraise": bool(me) and me["id"] in w["praises"],
           "userInfo": old_user(S.users[w["user"]], base)}
    if w["print"]:
        out["productName"] = w["productName"]
    else:
        out.update(imgpercentage=w.get("imgpercentage"), pry={"wordstext": w.get("words", []), "stickers": w.get("stickers", [])})
        comments = [old_comment(c, base) for c in expand(comments_for("work:%d" % w["id"]), base)]
        out.update(commentCount=len(comments), comments=comments[:3])
    return out


def old_work(params):
    return next((w for w in old_store("old_works", []) if str(w["id"]) == (params.get("workId") or [""])[0]), None)


@old_route("getWork")
def old_get_work(r, params):
    """A user's works (or, given lastPrintId, prints), newest first, after the id sent."""
    u = old_user_of(params, "targetUserId")
    if not u:
        return OLD_USER_NOT_EXIST, "No such user"
    prints = "lastPrintId" in params
    last = (params.get("lastPrintId" if prints else "lastWorkId") or [""])[0]
    me = old_session_user(params)
    works = [w for w in reversed(old_store("old_works", [])) if w["user"] == u["id"] and w["print"] == prints]
    ids = [str(w["id"]) for w in works]
    return OLD_OK, [old_work_out(w, me, r.base) for w in works[ids.index(last) + 1 if last in ids else 0:][:10]]


@old_route("homeWork")
def old_home_work(r, params):
    """Public prints of a product type (works when no type is sent), newest first, 10 after lastWorkId."""
    typ = (params.get("productType") or [None])[0]
    me = old_session_user(params)
    works = [w for w in reversed(old_store("old_works", [])) if w["seen"] in ("", "2") and (w["print"] and w["productType"] == typ if typ is not None else not w["print"])]
    ids = [str(w["id"]) for w in works]
    last = (params.get("lastWorkId") or [""])[0]
    return OLD_OK, [old_work_out(w, me, r.base) for w in works[ids.index(last) + 1 if last in ids else 0:][:10]]


@old_route("createWork")
def old_create_work(r, params):
    """A shared photo (picture: an upload's key); with productType, a print of that product."""
    user = old_session_user(params)
    if not user:
        return OLD_USER_NOT_EXIST, "Please log in first"
    get = lambda k: (params.get(k) or [""])[0]
    w = {"id": old_id(S.next("w")), "user": user["id"], "print": "productType" in params, "picture": r.base + "/img/" + get("picture"),
         "textwords": get("textwords"), "seen": get("seen"), "place": get("place"), "productName": get("productName"),
         "productType": get("productType"), "createTime": now_ms(), "praises": set()}
    old_store("old_works", []).append(w)
    return OLD_OK, old_work_out(w, user, r.base)


def old_own_work(params):
    """The work of workId if it is userId's (the editor's uploads send no accessToken)."""
    w = old_work(params)
    return w if w and str(old_id(w["user"])) == (params.get("userId") or [""])[0] else None


@old_route("uploadWorkLise")
def old_upload_slice(r, params):
    """The edited photo's ratio ("3/4", "4/3", "1/1")."""
    w = old_own_work(params)
    if not w:
        return OLD_WORK_NOT_EXIST, "Work not found"
    w["imgpercentage"] = (params.get("imgpercentage") or [""])[0]
    return OLD_OK, None


def old_layer(params, keys):
    """A word or sticker put on the photo: its form fields as sent."""
    return {k: (params.get(k) or [""])[0] for k in keys}


@old_route("uploadWords")
def old_upload_words(r, params):
    w = old_own_work(params)
    if not w:
        return OLD_WORK_NOT_EXIST, "Work not found"
    w.setdefault("words", []).append(old_layer(params, ("contents", "font", "fontsize", "fontcolor", "fontShadow", "wordspace",
                                                        "linespace", "framex", "framey", "width", "height")))
    return OLD_OK, None


@old_route("uploadStickers")
def old_upload_stickers(r, params):
    w = old_own_work(params)
    if not w:
        return OLD_WORK_NOT_EXIST, "Work not found"
    w.setdefault("stickers", []).append(old_layer(params, ("style", "framex", "framey", "width", "height")))
    return OLD_OK, None


@old_route("workDetail")
def old_work_detail(r, params):
    w = old_work(params)
    return (OLD_OK, old_work_out(w, old_session_user(params), r.base)) if w else (OLD_WORK_NOT_EXIST, "Work not found")


@old_route("praise")
def old_praise(r, params):
    """praise "0" likes the work, "1" takes the like back."""
    user, w = old_session_user(params), old_work(params)
    if not user or not w:
        return OLD_WORK_NOT_EXIST, "Work not found"
    (w["praises"].add if (params.get("praise") or [""])[0] == "0" else w["praises"].discard)(user["id"])
    return OLD_OK, len(w["praises"])


@old_route("removeWork")
def old_remove_work(r, params):
    user, w = old_session_user(params), old_work(params)
    if not user or not w or w["user"] != user["id"]:
        return OLD_WORK_NOT_EXIST, "Work not found"
    old_store("old_works", []).remove(w)
    return OLD_OK, None


def old_comment_target(params):
    """The stored target of a comment: a product (type "1") or a work (type "0"), if it exists."""
    typ, wid = (params.get("type") or [""])[0], (params.get("workId") or [""])[0]
    if typ == "1" and "p" + wid in S.products:
        return "product:p" + wid
    return "work:" + wid if typ == "0" and old_work(params) else None


@old_route("comment")
def old_add_comment(r, params):
    """A comment on a product or a work; with replyUserId, a reply to that user's latest comment there."""
    user, target = old_session_user(params), old_comment_target(params)
    content = (params.get("content") or [""])[0]
    if not user or not target:
        return OLD_WORK_NOT_EXIST, "Not found"
    if len(content) > 254:
        return "307", "Comment too long"
    to = next((c["id"] for c in reversed(S.comments) if c["target"] == target
               and str(old_id(c["user"])) == (params.get("replyUserId") or [""])[0]), None)
    c = {"id": S.next("cm"), "target": target, "user": user["id"], "content": content, "toComment": to, "createdAt": now_ms()}
    S.comments.append(c)
    return OLD_OK, old_comment(expand(comment_out(c), r.base), r.base)


@old_route("removeComment")
def old_remove_comment(r, params):
    user, target = old_session_user(params), old_comment_target(params)
    c = next((c for c in S.comments if c["target"] == target and str(old_id(c["id"])) == (params.get("commentId") or [""])[0]), None)
    if not user or not c or c["user"] != user["id"]:
        return OLD_WORK_NOT_EXIST, "Not found"
    S.comments.remove(c)
    return OLD_OK, None


def old_addresses(user):
    """The user's stored addresses in the older shape (province kept as state, city and area beside it)."""
    return [{"id": old_id(a["id"]), "realName": a.get("consignee"), "phoneNumber": a.get("phoneNumber"),
             "province": a.get("state"), "city": a.get("_city"), "area": a.get("_area"),
             "detail": a.get("addressLine1"), "postCode": a.get("postalCode")} for a in S.addresses.get(user["id"], [])]


@old_route("upLoad")
def old_upload_token(r, params):
    if not old_session_user(params):
        return OLD_USER_NOT_EXIST, "Please log in first"
    t = "stub-OLD-%s" % md5(str(random.random()))[:16]
    S.tokens.add(t)
    return OLD_OK, t


@old_route("update")
def old_update(r, params):
    """Name, motto, sex, email, birthday (ms) and, with headportrait (an upload's key), the avatar."""
    user = old_session_user(params)
    if not user:
        return OLD_USER_NOT_EXIST, "Please log in first"
    get = lambda k: (params.get(k) or [""])[0]
    birthday = int(get("birthDay") or 0)
    user.update(nickName=get("screenName"), signature=get("motto"), sex=int(get("gender") or 0),
                emailAddress=get("email") or None,
                birthday=time.strftime("%Y-%m-%d", time.localtime(birthday / 1000)) if birthday > 0 else user.get("birthday"))
    if get("headportrait"):
        user["avatarUrl"] = "@/img/" + get("headportrait")
    return OLD_OK, dict(old_user(user, r.base, get("accessToken")), address=old_addresses(user))


@old_route("addAddress")
def old_add_address(r, params):
    user = old_session_user(params)
    if not user:
        return OLD_USER_NOT_EXIST, "Please log in first"
    get = lambda k: (params.get(k) or [""])[0]
    lst = S.addresses.setdefault(user["id"], [])
    a = {"id": S.next("a"), "default": not lst, "consignee": get("realName"), "phoneNumber": get("phoneNumber"),
         "state": get("province"), "_city": get("city"), "_area": get("area"), "addressLine1": get("detail"),
         "postalCode": get("postCode")}
    lst.append(a)
    return OLD_OK, old_addresses(user)[-1]


@old_route("delAddress")
def old_del_address(r, params):
    user = old_session_user(params)
    if not user:
        return OLD_USER_NOT_EXIST, "Please log in first"
    lst = S.addresses.get(user["id"], [])
    a = next((x for x in lst if str(old_id(x["id"])) == (params.get("addressId") or [""])[0]), None)
    if not a:
        return OLD_USER_NOT_EXIST, "Address not found"
    lst.remove(a)
    if a["default"] and lst:
        lst[0]["default"] = True
    return OLD_OK, None


@old_route("feedback")
def old_feedback(r, params):
    user = old_session_user(params)
    if not user:
        return OLD_USER_NOT_EXIST, "Please log in first"
    S.feedback.append({"user": user["id"], "content": (params.get("content") or [""])[0], "contact": None, "time": now_ms()})
    return OLD_OK, None


# old_store("old_orders"): orders of products made in the older screens (status 0 unpaid, 1 paid, 2 shipped, 3 received, 4 done)


def old_order_out(o, base):
    return {"id": o["id"], "status": o["status"], "totalFee": o["totalFee"], "charge": o["charge"], "refundReason": o.get("refundReason"),
            "sales": [{"count": l["count"], "product": old_product(l["productId"], None, base, False)} for l in o["lines"]]}


def old_order(params, user=None):
    return next((o for o in old_store("old_orders", []) if str(o["id"]) == (params.get("orderId") or [""])[0]
                 and (user is None or o["user"] == user["id"])), None)


@old_route("createOrder")
def old_create_order(r, params):
    """An unpaid order of the products sent (JSON lines with productId, count, photos, address); answers
    its id and the Ping++ charge to pay it with."""
    user = old_session_user(params)
    if not user:
        return OLD_USER_NOT_EXIST, "Please log in first"
    try:
        lines = json.loads((params.get("products") or ["[]"])[0])
    except ValueError:
        lines = []
    lines = [dict(l, productId="p%s" % l.get("productId")) for l in lines]
    if not lines or any(l["productId"] not in S.products for l in lines):
        return OLD_PRODUCT_NOT_EXIST, "Product not found"
    oid = old_id(S.next("o"))
    fee = round(sum(float(S.products[l["productId"]]["price"]) * int(l.get("count") or 1) for l in lines), 2)
    charge = json.dumps({"id": "ch_%d" % oid, "object": "charge", "order_no": str(oid), "amount": int(round(fee * 100)),
                         "channel": (params.get("payment") or [""])[0], "paid": False})
    old_store("old_orders", []).append({"id": oid, "user": user["id"], "status": 0, "totalFee": fee, "charge": charge, "lines": lines,
                       "createdAt": now_ms()})
    return OLD_OK, {"orderId": oid, "charge": charge}


@old_route("checkOrder")
def old_check_order(r, params):
    """The order with its charge, to pay it with; the older screens also ask it after the payment screen reports
    a payment done (the payment stand-in never does) and take its answer as the payment gone through."""
    o = old_order(params)
    if not o:
        return OLD_PRODUCT_NOT_EXIST, "Order not found"
    return OLD_OK, old_order_out(o, r.base)


@old_route("getOrderList")
def old_order_list(r, params):
    """The user's orders, newest first, of a status (type; all when empty), 10 after lastOrderId."""
    user = old_session_user(params)
    if not user:
        return OLD_USER_NOT_EXIST, "Please log in first"
    typ = (params.get("type") or [""])[0]
    orders = [o for o in reversed(old_store("old_orders", [])) if o["user"] == user["id"] and (typ == "" or str(o["status"]) == typ)]
    ids = [str(o["id"]) for o in orders]
    last = (params.get("lastOrderId") or [""])[0]
    return OLD_OK, [old_order_out(o, r.base) for o in orders[ids.index(last) + 1 if last in ids else 0:][:10]]


def old_order_step(params, before, after):
    """The user's order moves from status before to after; answers it, or None when it is not there or not at before."""
    o = old_order(params, old_session_user(params) or {"id": None})
    if not o or o["status"] != before:
        return None
    o["status"] = after
    return o


@old_route("refundApply")
def old_refund_apply(r, params):
    """A paid order's refund is asked for, with the reason given (kept on the order)."""
    o = old_order(params, old_session_user(params) or {"id": None})
    if not o or o["status"] != 1:
        return OLD_PRODUCT_NOT_EXIST, "Only a paid order can be refunded"
    o["refundReason"] = (params.get("reason") or [""])[0]
    return OLD_OK, old_order_out(o, r.base)


@old_route("completeOrder")
def old_complete_order(r, params):
    """A shipped order (2) is received (3)."""
    o = old_order_step(params, 2, 3)
    return (OLD_OK, old_order_out(o, r.base)) if o else (OLD_PRODUCT_NOT_EXIST, "Only a shipped order can be received")


@old_route("orderCommented")
def old_order_commented(r, params):
    """A received order (3) whose products are all commented is done (4)."""
    o = old_order_step(params, 3, 4)
    return (OLD_OK, old_order_out(o, r.base)) if o else (OLD_PRODUCT_NOT_EXIST, "Only a received order can be commented")


def serve_old(h, name, params):
    fn = OLD_ROUTES.get(name)
    r = Req(h, params, None, [])
    with S.lock:
        code, content = fn(r, params) if fn else ("404", "No such API: " + name)
    h.send(200, json.dumps({"code": code, "content": content}, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8", r.cookie)


# ---------------------------------------------------------------- HTTP

class Req:
    def __init__(self, h, params, body_json, files):
        self.h, self.params, self.json, self.files = h, params, body_json, files
        self.base = "http://" + (h.headers.get("Host") or "%s:%d" % h.server.server_address[:2])
        c = SimpleCookie(h.headers.get("Cookie") or "")
        tok = c["SESSION"].value if "SESSION" in c else None
        self.user = S.users.get(S.sessions.get(tok))
        self.uid = self.user["id"] if self.user else None
        self.cookie = None

    def all(self, k):
        return self.params.get(k, [])

    def get(self, k):
        v = self.params.get(k)
        return None if not v or v[0] in ("", "null") else v[0]

    def need(self, k):
        return self.get(k) or fail(400, "Missing parameter: " + k)

    def int(self, k, d):
        try:
            return int(float(self.get(k)))
        except (TypeError, ValueError):
            return d

    def login(self, user):
        tok = md5(user["id"] + str(random.random()) + str(time.time()))
        S.sessions[tok] = user["id"]
        self.user, self.uid, self.cookie = user, user["id"], "SESSION=%s; Path=/; HttpOnly" % tok


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "SpecialPrintStub/1.0"

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.log_date_time_string(), fmt % args))

    def do_GET(self):
        self.dispatch()

    def do_POST(self):
        self.dispatch()

    def send(self, status, body, ctype, cookie=None):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        if cookie:
            self.send_header("Set-Cookie", cookie)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def dispatch(self):
        u = urlsplit(self.path)
        path = re.sub("/+", "/", u.path).rstrip("/") or "/"
        if "chunked" in (self.headers.get("Transfer-Encoding") or "").lower():
            raw = b""
            while True:
                n = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                raw += self.rfile.read(n)
                self.rfile.readline()
                if not n:
                    break
        else:
            n = int(self.headers.get("Content-Length") or 0)
            raw = self.rfile.read(n) if n else b""
        ctype = self.headers.get("Content-Type") or ""
        params = parse_qs(u.query, keep_blank_values=True)
        body_json, files = None, []
        if "json" in ctype:
            try:
                body_json = json.loads(raw.decode("utf-8") or "null")
            except ValueError:
                body_json = None
        elif "multipart/form-data" in ctype:
            msg = BytesParser(policy=policy.HTTP).parsebytes(b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + raw)
            for part in msg.iter_parts():
                name = part.get_param("name", header="content-disposition")
                data = part.get_payload(decode=True) or b""
                if part.get_filename() is None and name:
                    params.setdefault(name, []).append(data.decode("utf-8", "replace"))
                else:
                    files.append((name, part.get_filename(), part.get_content_type(), data))
        elif raw:
            for k, v in parse_qs(raw.decode("utf-8", "replace"), keep_blank_values=True).items():
                params.setdefault(k, []).extend(v)
        try:
            self.serve(path, u.query, params, body_json, files)
        except BrokenPipeError:
            pass

    def serve(self, path, query, params, body_json, files):
        if path.startswith("/img"):
            key = path[4:].lstrip("/")
            hit = S.uploads.get(key) or generated(key)
            return self.send(200, *hit) if hit else self.send(404, b"not found", "text/plain")
        if path.startswith("/fonts/"):
            f = next((f for f in S.cat["fonts"] if f["file"] == path[7:]), None)
            return self.send(200, font_bytes(f), "font/ttf") if f else self.send(404, b"not found", "text/plain")
        if path == "/_qiniu/upload":
            return self.qiniu(params, files)
        if path == "/h5/bridge":
            return self.send(200, BRIDGE_PAGE.encode(), "text/html; charset=utf-8")
        if path == "/files/app.apk":
            return self.send(200, APK, "application/vnd.android.package-archive")
        if path.startswith("/old/"):
            return serve_old(self, path[5:], params)
        entry = ROUTES.get(path)
        if not entry:
            if self.command == "GET":
                return self.send(200, page_for(path, query), "text/html; charset=utf-8")
            return self.send(404, json.dumps({"errorCode": 404, "moreInfo": "No such API: " + path, "data": None}).encode(), "application/json")
        fn, need_login = entry
        r = Req(self, params, body_json, files)
        with S.lock:
            try:
                if need_login and not r.user:
                    fail(401, "Please log in first")
                out = {"errorCode": 200, "moreInfo": "OK", "data": expand(fn(r), r.base)}
            except ApiError as e:
                out = {"errorCode": e.code, "moreInfo": e.msg, "data": None}
            except Exception as e:  # a bug in the stand-in must still answer in the envelope
                import traceback
                traceback.print_exc()
                out = {"errorCode": 500, "moreInfo": "Server error: %s" % e, "data": None}
        self.send(200, json.dumps(out, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8", r.cookie)

    def qiniu(self, params, files):
        tok = (params.get("token") or [""])[0]
        f = next((f for f in files if f[0] == "file"), None)
        if tok not in S.tokens or not f:  # Qiniu answers errors with a non-200 status and {"error": ...}
            status, msg = (401, "invalid upload token") if tok not in S.tokens else (400, "file is missing")
            return self.send(status, json.dumps({"error": msg, "code": str(status)}).encode(), "application/json")
        key = (params.get("key") or [""])[0] or None
        with S.lock:
            key = store_upload(f[3], f[2] if f[2] not in ("application/octet-stream", "image/*") else None, key)
        body = {"key": key, "hash": md5(f[3]), "code": "200", "content": key}
        self.send(200, json.dumps(body).encode(), "application/json")


CATALOGUE = [os.path.join(HERE, "catalogue.json")]


@route("/_debug/reset")
def debug_reset(r):
    """Everything stored is dropped and the catalogue is read again."""
    global S
    with open(CATALOGUE[0], encoding="utf-8") as fh:
        S = Store(json.load(fh))


def main():
    ap = argparse.ArgumentParser(description=__doc__.split("\n")[0])
    ap.add_argument("--port", type=int, default=8765)
    ap.add_argument("--catalogue", default=os.path.join(HERE, "catalogue.json"))
    a = ap.parse_args()
    CATALOGUE[0] = a.catalogue
    debug_reset(None)
    srv = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    srv.daemon_threads = True

    def stop(*_):
        threading.Thread(target=srv.shutdown, daemon=True).start()
    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)
    print("PORT %d" % srv.server_address[1], flush=True)
    srv.serve_forever(poll_interval=0.2)
    srv.server_close()


if __name__ == "__main__":
    main()
