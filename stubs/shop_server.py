#!/usr/bin/env python3
"""Stand-in for the shop's PHP server, which cannot be had here.

Serves, by form POST on 127.0.0.1, each path the app requests, and computes every answer from
the shop data (a JSON file) and the request. What the app changes (a confirmed receipt) is kept
in memory until the server stops. Images are not served.

    python3 stubs/shop_server.py [data.json] [port]      (defaults: shop_data.json beside it, 8765)
"""
import json
import math
import sys
from datetime import date
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs

NONE = [{"status": "none"}]
SORTS = {  # sort codes of the app's sort dialog: 0 as listed, newest, oldest, price high, price low
    1: (lambda p: p["tanggal"], True),
    2: (lambda p: p["tanggal"], False),
    3: (lambda p: int(p["harga_barang"]), True),
    4: (lambda p: int(p["harga_barang"]), False),
}


def rows(items):
    """The app's own marker for an empty list: one row whose status is "none"."""
    return items if items else NONE


def as_int(text, default=0):
    try:
        return int(text)
    except (TypeError, ValueError):
        return default


class Shop:
    def __init__(self, data):
        self.data = data

    def user(self, f):
        """The requesting user, when the stored session (id_user and token) matches one."""
        for u in self.data["users"]:
            if u["id_user"] == f.get("id_user") and u["token"] == f.get("token"):
                return u
        return None

    def kategori_name(self, id_kategori):
        return next((k["nama_kategori"] for k in self.data["kategori"] if k["id_kategori"] == id_kategori), "")

    def produk(self, p, base):
        row = dict(p, url_gambar_barang=base + "gambar/produk-%s.jpg" % p["id_barang"])
        row["nama_kategori"] = self.kategori_name(p["id_kategori"])
        return row

    def sorted_produk(self, items, sort):
        if as_int(sort) in SORTS:
            key, reverse = SORTS[as_int(sort)]
            return sorted(items, key=key, reverse=reverse)
        return list(items)

    def answer(self, path, f, base):
        d = self.data
        s = d["setting"]
        user = self.user(f)
        if path == "barang.php":
            offset = as_int(f.get("sort"))
            return {
                "gambar": rows([dict(g, url_gambar_slide=base + g["url_gambar_slide"]) for g in d["slides"]]),
                "data": rows([self.produk(p, base) for p in d["produk"][offset:offset + 8]]),
                "kostum_halaman": rows([dict(k, icon_page=base + k["icon_page"]) for k in d["kostum_halaman"]]),
                "kategori": rows([dict(k, gambar_kategori=base + k["gambar_kategori"]) for k in d["kategori"]]),
                "html": rows(d["html"]),
            }
        if path == "cari.php":
            if "auto_query" in f:
                q = f["auto_query"].lower()
                return {"data": rows([{"nama_barang": p["nama_barang"]} for p in d["produk"]
                                      if q in p["nama_barang"].lower()][:10])}
            q = f.get("cari_query", "").lower()
            found = [p for p in d["produk"] if q and q in p["nama_barang"].lower()]
            return {"data": rows([self.produk(p, base) for p in self.sorted_produk(found, f.get("sort"))])}
        if path == "cek_setting.php":
            keys = ("moderasi_member", "moderasi_lihat", "verif_email_member", "wajib_login")
            return {"data": [dict({k: s[k] for k in keys}, status_premium="free")]}
        if path == "saldo.php":
            keys = ("fitur_saldo", "nama_saldo", "saldo_unik", "show_lokasi", "hide_kategori", "website")
            return {"data": [dict({k: s[k] for k in keys},
                                  jumlah_saldo=user["saldo"] if user else None,
                                  setting_aplikasi=json.dumps(s["setting_aplikasi"]),
                                  tanggal_sekarang=date.today().isoformat(),
                                  status_premium="free")]}
        if path == "get_badge.php":
            count = lambda k: user[k] if user else 0
            return {"cart": [{"total_cart": count("cart")}], "chat": [{"total_chat": count("chat")}],
                    "notif": [{"total_notif": count("notif")}]}
        if path == "akun/get_notif.php":
            return {"data": rows([n for n in d["notifikasi"] if n["id_notifikasi"] == f.get("id_notifikasi")])}
        if path == "jelajah/get_kategori.php":
            return {"data": rows(d["kategori"]), "barang": rows([self.produk(p, base) for p in d["produk"]])}
        if path == "jelajah/detail_kategori.php":
            id_kategori = f.get("id_kategori")
            found = self.sorted_produk([p for p in d["produk"] if p["id_kategori"] == id_kategori], f.get("sort"))
            offset = as_int(f.get("load_more"))
            page = [self.produk(p, base) for p in found[offset:offset + 8]]
            return {"data": page or [{"status": "none", "nama_kategori": self.kategori_name(id_kategori)}]}
        if path == "riwayat_transaksi/list_transaksi.php":
            mine = [t for t in d["transaksi"] if user and t["id_user"] == user["id_user"]]
            return {"data": rows([dict(t, url_gambar_barang=base + t["url_gambar_barang"]) for t in mine])}
        if path == "riwayat_transaksi/konfirmasi_terima.php":
            for t in d["transaksi"]:
                if (user and t["id_user"] == user["id_user"] and t["nomor_pembayaran"] == f.get("nomor_pembayaran")
                        and t["status_pengiriman"] == "dikirim"):
                    t["status_pengiriman"] = "diterima"
                    return {"data": [{"status": "ok"}]}
            return {"data": [{"status": "gagal", "pesan": "Pesanan tidak dalam pengiriman"}]}
        if path == "akun/getmaps.php":
            return route(f)
        return None


def route(f):
    """A route-shaped answer: the great-circle distance in metres between the two points."""
    try:
        lat1, lng1 = float(f["lat_client"]), float(f["lng_client"])
        lat2, lng2 = float(f["lat_member"]), float(f["lng_member"])
    except (KeyError, ValueError):
        return {"status": "ZERO_RESULTS", "routes": []}
    if not all(math.isfinite(v) for v in (lat1, lng1, lat2, lng2)) or max(abs(lat1), abs(lat2)) > 90 \
            or max(abs(lng1), abs(lng2)) > 180:
        return {"status": "ZERO_RESULTS", "routes": []}
    p1, p2 = math.radians(lat1), math.radians(lat2)
    h = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lng2 - lng1) / 2) ** 2
    metres = round(2 * 6371000 * math.asin(math.sqrt(h)))
    text = "%d m" % metres if metres < 1000 else "%.1f km" % (metres / 1000)
    return {"status": "OK", "routes": [{"legs": [{
        "distance": {"text": text, "value": metres},
        "end_address": "Titik antar %.5f, %.5f" % (lat2, lng2)}]}]}


class Handler(BaseHTTPRequestHandler):
    shop = None

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode(), keep_blank_values=True).items()}
        result = self.shop.answer(self.path.lstrip("/"), form, "http://%s/" % self.headers["Host"])
        body = json.dumps(result).encode()
        self.send_response(200 if result is not None else 404)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


def main():
    data = Path(sys.argv[1]) if len(sys.argv) > 1 else Path(__file__).with_name("shop_data.json")
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 8765
    Handler.shop = Shop(json.loads(data.read_text()))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("shop stand-in on http://127.0.0.1:%d/" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
