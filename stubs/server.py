#!/usr/bin/env python3
"""Stand-in for the app's backend (the /api/v1 server that ApiClient talks to), for this machine.

Python standard library only; all state lives in memory and is lost when it stops. Sign-in is a
stand-in: send_code prints the code here instead of sending an SMS. Answers come from the few
passages in passages.json beside this file. Ad payment is a billing stand-in: it answers unpaid and
never marks an order paid.

    python3 stubs/server.py [--port 8765] [--version 1.1.12] [--force]

Point the app at it with the JVM property -Dmirabex.api=http://127.0.0.1:8765/api/v1
"""
import argparse
import itertools
import json
import os
import secrets
import threading
from datetime import datetime
from email.parser import BytesParser
from email.policy import HTTP
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

PREFIX = "/api/v1"
DISCLAIMER = "本平台仅被动呈现公版中医古籍原文及整理，不构成任何诊断、治疗建议，如有健康问题请咨询执业中医师。"
PASSAGES = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "passages.json"), encoding="utf-8"))["passages"]

MAX_CHARS = 15
CATEGORIES = ["中医文化", "养生食品", "图书出版", "健康服务"]
BANNED = ["治愈", "根治", "疗效", "包治"]
GROUPS = [("first", "首页欢迎位", 3), ("answer", "答案卡片位", 5)]
PACKAGES = {
    "first": [{"key": "d7", "label": "一周", "price_yuan": 70.0, "days": 7},
              {"key": "d30", "label": "一个月", "price_yuan": 240.0, "days": 30}],
    "answer": [{"key": "d7", "label": "一周", "price_yuan": 49.0, "days": 7},
               {"key": "d30", "label": "一个月", "price_yuan": 168.0, "days": 30}],
}
CHANNELS = [{"id": "balance", "label": "余额", "desc": "账户余额支付"},
            {"id": "alipay", "label": "支付宝", "desc": "跳转支付宝收银台付款"},
            {"id": "wechat", "label": "微信支付", "desc": "微信扫码付款"}]
STATUS_LABELS = {"pending_pay": "待支付", "review": "审核中", "queued": "排队中", "active": "投放中",
                 "offline": "已下架", "expired": "已到期", "rejected": "未通过"}


class ApiError(Exception):
    def __init__(self, code, detail):
        super().__init__(detail)
        self.code, self.detail = code, detail


def now():
    return datetime.now().replace(microsecond=0)


class State:
    def __init__(self, version, force):
        self.lock = threading.Lock()
        self.version, self.force = version, force
        self.users = {}       # account_id -> user dict (with password, avatar bytes)
        self.tokens = {}      # token -> account_id
        self.codes = {}       # phone -> code
        self.memories = {}    # account_id -> list of memory dicts
        self.convs = {}       # account_id -> {client_id: conversation}
        self.orders = {}      # id -> order
        self.ids = itertools.count(1)

    def public_user(self, u):
        return {k: u[k] for k in ("account_id", "phone", "nickname", "avatar", "balance",
                                  "cert_type", "cert_status", "cert_name")} | {"has_password": bool(u["password"])}

    def by_phone(self, phone):
        return next((u for u in self.users.values() if u["phone"] == phone), None)

    def check_code(self, phone, code):
        if not code or self.codes.get(phone) != code:
            raise ApiError(400, "验证码错误或已失效")
        del self.codes[phone]

    def session(self, user, is_new=False):
        token = secrets.token_hex(16)
        self.tokens[token] = user["account_id"]
        return {"token": token, "is_new": is_new, "user": self.public_user(user)}


class Handler(BaseHTTPRequestHandler):
    state: State = None

    def log_message(self, fmt, *args):
        pass

    # ---- plumbing ----
    def base(self):
        return f"http://{self.headers.get('Host', '127.0.0.1')}{PREFIX}"

    def body_bytes(self):
        n = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(n) if n else b""

    def json_body(self):
        raw = self.body_bytes()
        return json.loads(raw) if raw else {}

    def form(self):
        ctype = self.headers.get("Content-Type", "")
        msg = BytesParser(policy=HTTP).parsebytes(b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + self.body_bytes())
        fields, files = {}, {}
        for part in msg.iter_parts():
            name = part.get_param("name", header="content-disposition")
            data = part.get_payload(decode=True) or b""
            if part.get_filename():
                files[name] = (part.get_content_type(), data)
            else:
                fields[name] = data.decode("utf-8")
        return fields, files

    def user(self, required=True):
        auth = self.headers.get("Authorization", "")
        acc = self.state.tokens.get(auth[7:]) if auth.startswith("Bearer ") else None
        if acc is None and required:
            raise ApiError(401, "请先登录")
        return self.state.users.get(acc)

    def send(self, code, payload, ctype="application/json; charset=utf-8"):
        data = payload if isinstance(payload, bytes) else json.dumps(payload, ensure_ascii=False).encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def dispatch(self, method):
        url = urlsplit(self.path)
        path = url.path[len(PREFIX):] if url.path.startswith(PREFIX) else None
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        try:
            if path is None:
                raise ApiError(404, "not found")
            parts = [unquote(p) for p in path.strip("/").split("/")]
            with self.state.lock:
                result = self.route(method, parts, query)
            if isinstance(result, tuple):
                self.send(200, result[1], result[0])
            else:
                self.send(200, result)
        except ApiError as e:
            self.send(e.code, {"detail": e.detail})
        except (ValueError, KeyError) as e:
            self.send(400, {"detail": f"bad request: {e}"})

    def do_GET(self):
        self.dispatch("GET")

    def do_POST(self):
        self.dispatch("POST")

    def do_PATCH(self):
        self.dispatch("PATCH")

    def do_DELETE(self):
        self.dispatch("DELETE")

    # ---- routes ----
    def route(self, method, p, q):
        s = self.state
        key = (method, p[0], p[1] if len(p) > 1 else None)
        if key == ("GET", "ask", None):
            return self.ask(q)
        if p[0] == "auth":
            return self.auth(method, p[1] if len(p) > 1 else "")
        if p[0] == "memory":
            u = self.user()
            items = s.memories.setdefault(u["account_id"], [])
            if method == "GET":
                return {"items": items}
            if method == "DELETE" and len(p) == 1:
                n = len(items)
                items.clear()
                return {"forgotten": n}
            if method == "DELETE":
                before = len(items)
                items[:] = [m for m in items if m["ref"] != p[1]]
                if len(items) == before:
                    raise ApiError(404, "记忆不存在")
                return {"ok": True}
        if key == ("POST", "conversations", "sync"):
            u = self.user()
            mine = s.convs.setdefault(u["account_id"], {})
            for c in self.json_body().get("conversations", []):
                mine[c["client_id"]] = c
            return {"ok": True, "count": len(mine)}
        if p[0] == "ads":
            return self.ads(method, p[1:], q)
        if p[0] == "pay" and method == "GET":
            return ("text/plain; charset=utf-8",
                    f"Stand-in checkout for order {p[-1]}: this stand-in takes no payment.".encode())
        if key == ("GET", "app", "latest"):
            size = len(self.package())
            return {"version": s.version, "url": f"{self.base()}/app/package/mirabex-{s.version}.apk",
                    "notes": f"版本 {s.version}（本机替身服务提供）", "force": s.force, "size": size}
        if key == ("GET", "app", "package"):
            return ("application/vnd.android.package-archive", self.package())
        if key == ("GET", "files", "avatar"):
            u = s.users.get(p[2]) if len(p) > 2 else None
            if not u or not u.get("avatar_bytes"):
                raise ApiError(404, "no avatar")
            return (u["avatar_mime"], u["avatar_bytes"])
        raise ApiError(404, "not found")

    def package(self):
        return (f"stand-in package for version {self.state.version}\n" * 2048).encode()

    # ---- ask ----
    def ask(self, q):
        s = self.state
        question = q.get("q", "").strip()
        if not question:
            raise ApiError(400, "问题不能为空")
        top_k = int(q.get("top_k", 8))
        chars = set(question)
        ranked = sorted(PASSAGES, key=lambda x: -len(chars & set(x["raw_text"] + x["gloss"] + x["topic"] + x["title"])))
        focus = q.get("focus_ref")
        chosen = next((x for x in PASSAGES if x["ref"] == focus), None) or ranked[0]
        score = len(chars & set(chosen["raw_text"] + chosen["gloss"]))
        others = [x for x in ranked if x is not chosen][:max(0, min(top_k - 1, 3))]
        u = self.user(required=False)
        if u:
            mems = s.memories.setdefault(u["account_id"], [])
            m = next((m for m in mems if m["content"] == question), None)
            if m:
                m["hit_count"] += 1
                m["updated_at"] = now().isoformat()
            else:
                mems.insert(0, {"ref": f"m{next(s.ids)}", "kind": "topic", "content": question,
                                "hit_count": 0, "updated_at": now().isoformat()})
        source = {k: chosen[k] for k in ("origin", "title", "chapter", "raw_text", "dynasty", "author", "category")}
        first_line = chosen["raw_text"].split("。")[0] + "。"
        answer = (f"关于「{question}」，《{chosen['origin']}·{chosen['title']}》有载：**{first_line}**\n\n"
                  f"{chosen['gloss']}\n\n{DISCLAIMER}")
        ad = next((o for o in s.orders.values() if o["status"] == "active" and o["position"] == "answer"), None)
        return {
            "query": question, "answer": answer, "source": source, "sources": [source],
            "alternatives": [{"ref": x["ref"], "label": f"《{x['origin']}》· {x['title']}", "origin": x["origin"],
                              "title": x["title"]} for x in others],
            "intent": "general", "intent_note": "",
            "help_questions": [f"{chosen['topic']}平时该怎么调养？", f"《{chosen['origin']}》还讲了哪些{chosen['topic']}的内容？"],
            "from_memory": False, "quality": round(score / max(1, len(chars)), 2), "model": "stand-in",
            "ad": {"slot": 1, "text": ad["text"], "url": ad["url"] or None} if ad else None,
            "disclaimer": DISCLAIMER,
        }

    # ---- auth ----
    def auth(self, method, action):
        s = self.state
        if method == "POST" and action in ("avatar", "certify_personal", "certify_business"):
            u = self.user()
            fields, files = self.form()
            if action == "avatar":
                mime, data = files.get("file", ("", b""))
                if not data or len(data) > 2 * 1024 * 1024:
                    raise ApiError(400, "头像需为 2MB 以内的图片")
                u["avatar_bytes"], u["avatar_mime"] = data, mime
                u["avatar"] = f"{self.base()}/files/avatar/{u['account_id']}?v={next(s.ids)}"
                return s.public_user(u)
            if action == "certify_personal":
                if not fields.get("name") or len(fields.get("idcard", "")) != 18 or not files.get("id_front") or not files.get("id_back"):
                    raise ApiError(400, "请完整填写姓名、18 位身份证号并上传正反面")
                kind = "personal"
            else:
                if not fields.get("name") or not fields.get("reg_number") or not files.get("license"):
                    raise ApiError(400, "请填写企业名称、注册号并上传营业执照")
                kind = "business"
            u.update(cert_type=kind, cert_status="verified", cert_name=fields["name"])
            return {"ok": True, "cert_type": kind, "cert_status": "verified"}
        body = self.json_body() if method in ("POST", "PATCH") else {}
        if action == "send_code":
            phone = body.get("phone", "")
            if not (len(phone) == 11 and phone.isdigit() and phone[0] == "1"):
                raise ApiError(400, "手机号格式不正确")
            code = f"{secrets.randbelow(10 ** 6):06d}"
            s.codes[phone] = code
            print(f"[stand-in SMS] code for {phone} ({body.get('scene') or 'login'}): {code}", flush=True)
            return {"ok": True}
        if action == "login_phone":
            phone = body.get("phone", "")
            s.check_code(phone, body.get("code", ""))
            u = s.by_phone(phone)
            if u:
                return s.session(u)
            acc = f"MB{secrets.randbelow(10 ** 8):08d}"
            u = s.users[acc] = {"account_id": acc, "phone": phone, "password": "", "nickname": "", "avatar": "",
                                "balance": 0.0, "cert_type": "none", "cert_status": "none", "cert_name": ""}
            return s.session(u, is_new=True)
        if action == "login_password":
            ident = body.get("identifier", "")
            u = s.users.get(ident) or s.by_phone(ident)
            if not u or not u["password"] or u["password"] != body.get("password"):
                raise ApiError(400, "账号或密码错误")
            return s.session(u)
        u = self.user()
        if action == "me" and method == "GET":
            return s.public_user(u)
        if action == "profile" and method == "PATCH":
            nick = str(body.get("nickname", "")).strip()
            if not nick or len(nick) > 40:
                raise ApiError(400, "昵称需为 1 到 40 个字")
            u["nickname"] = nick
            return {"nickname": nick}
        if action == "set_password":
            if len(body.get("password", "")) < 6:
                raise ApiError(400, "密码至少 6 位")
            u["password"] = body["password"]
            return {"ok": True}
        if action == "rebind_phone":
            new_phone = body.get("new_phone", "")
            s.check_code(new_phone, body.get("code", ""))
            if s.by_phone(new_phone):
                raise ApiError(400, "该手机号已绑定其他账户")
            u["phone"] = new_phone
            return {"phone": new_phone}
        if action == "delete_account":
            s.check_code(u["phone"], body.get("code", ""))
            acc = u["account_id"]
            del s.users[acc]
            s.memories.pop(acc, None)
            s.convs.pop(acc, None)
            for t in [t for t, a in s.tokens.items() if a == acc]:
                del s.tokens[t]
            return {"ok": True}
        raise ApiError(404, "not found")

    # ---- ads ----
    def validate(self, text, url, category):
        text = text.strip()
        if not text:
            return "请填写广告标题"
        if len(text) > MAX_CHARS:
            return f"广告标题不能超过 {MAX_CHARS} 个字"
        if any(w in text for w in BANNED):
            return "广告不得宣传疗效"
        if url and not url.startswith(("http://", "https://")):
            return "链接需以 http:// 或 https:// 开头"
        if category not in CATEGORIES:
            return "请选择广告品类"
        return ""

    def ads(self, method, p, q):
        s = self.state
        if p == ["welcome"]:
            live = [o for o in s.orders.values() if o["status"] == "active" and o["position"] == "first"]
            o = live[0] if live else None
            return {"ad": {"slot": 1, "text": o["text"], "url": o["url"] or None} if o else None}
        u = self.user()
        mine = [o for o in s.orders.values() if o["owner"] == u["account_id"]]
        if p == ["config"]:
            groups = []
            for pos, name, n in GROUPS:
                taken = sum(1 for o in s.orders.values() if o["position"] == pos and o["status"] == "active")
                groups.append({"position": pos, "name": name, "slots": [{"available": i >= taken} for i in range(n)]})
            return {"subtitle": "在问答页面展示一句话广告", "position_note": "广告轮播展示，到期自动下架",
                    "require_text": "内容真实合法，不得宣传疗效", "max_chars": MAX_CHARS, "groups": groups,
                    "categories": CATEGORIES, "channels": CHANNELS, "packages": PACKAGES}
        if p == ["validate"]:
            b = self.json_body()
            reason = self.validate(b.get("text", ""), b.get("url", ""), b.get("category", ""))
            return {"ok": not reason, "reason": reason}
        if p == ["orders"] and method == "POST":
            b = self.json_body()
            reason = self.validate(b.get("text", ""), b.get("url", ""), b.get("category", ""))
            if reason:
                raise ApiError(400, reason)
            pkg = next((x for x in PACKAGES.get(b.get("position"), []) if x["key"] == b.get("package")), None)
            if not pkg:
                raise ApiError(400, "投放位置或套餐无效")
            oid = next(s.ids)
            name = next(n for pos, n, _ in GROUPS if pos == b["position"])
            o = s.orders[oid] = {
                "id": oid, "owner": u["account_id"], "trade_no": f"AD{now():%Y%m%d%H%M%S}{oid:04d}",
                "position": b["position"], "slot_label": name, "text": b["text"].strip(), "url": b.get("url", ""),
                "category": b["category"], "package_label": pkg["label"], "days": pkg["days"],
                "amount_yuan": pkg["price_yuan"], "status": "pending_pay", "status_label": STATUS_LABELS["pending_pay"],
                "created_at": now().isoformat(), "start_at": "", "end_at": ""}
            return {"order": o, "message": ""}
        if p == ["orders"] and method == "GET":
            scope = q.get("scope", "mine")
            items = [o for o in mine if (o["status"] in ("offline", "expired", "rejected")) == (scope == "history")]
            return {"items": sorted(items, key=lambda o: -o["id"])}
        o = next((o for o in mine if str(o["id"]) == p[1]), None) if len(p) > 1 and p[0] == "orders" else None
        if o is None:
            raise ApiError(404, "订单不存在")
        if len(p) == 2 and method == "GET":
            return {"order": o}
        if p[2:] == ["pay"]:
            channel = self.json_body().get("channel", "")
            if channel not in ("alipay", "wechat"):
                raise ApiError(400, "不支持的支付方式")
            if o["status"] != "pending_pay":
                raise ApiError(400, "订单无需支付")
            return {"paid": False, "order": o, "pay_kind": "redirect" if channel == "alipay" else "qr",
                    "pay_url": f"{self.base()}/pay/{channel}/{o['trade_no']}",
                    "message": "请完成支付，到账后广告自动上线。"}
        if p[2:] == ["offline"]:
            if o["status"] not in ("active", "review"):
                raise ApiError(400, "当前状态不可下架")
            o.update(status="offline", status_label=STATUS_LABELS["offline"])
            return {"ok": True, "order": o}
        raise ApiError(404, "not found")


def main():
    ap = argparse.ArgumentParser(description=__doc__.split("\n")[0])
    ap.add_argument("--port", type=int, default=8765)
    ap.add_argument("--version", default="1.1.12", help="version that /app/latest reports")
    ap.add_argument("--force", action="store_true", help="report that release as forced")
    a = ap.parse_args()
    Handler.state = State(a.version, a.force)
    server = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    print(f"stand-in backend on http://127.0.0.1:{a.port}{PREFIX} (release {a.version})", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
