#!/usr/bin/env python3
"""Stand-in for the weather service, which cannot be reached here.

Answers the app's two calls, GET <base>/weather and <base>/forecast with q=<city>, units and
appid, from a JSON data file: a map from the lower-cased city query to {"weather": <current
answer>, "forecast": <forecast answer>} in the service's own shape. Temperatures are kept in
kelvin and turned into degrees Celsius when units=metric. An unknown city answers 404. The file
is read again on each request.

Usage: python3 weather_server.py <data.json> <port>
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse


def to_metric(node):
    """Turns every main.temp* value under node from kelvin into degrees Celsius."""
    if isinstance(node, list):
        for item in node:
            to_metric(item)
    elif isinstance(node, dict):
        for key, value in node.items():
            if key == "main" and isinstance(value, dict):
                for name in value:
                    if name.startswith("temp"):
                        value[name] = round(value[name] - 273.15, 2)
            else:
                to_metric(value)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = parse_qs(url.query)
        call = url.path.rstrip("/").rsplit("/", 1)[-1]
        city = query.get("q", [""])[0].lower()
        with open(self.server.data_file, encoding="utf-8") as f:
            cities = json.load(f)
        if call not in ("weather", "forecast"):
            status, body = 404, {"cod": "404", "message": "Internal error"}
        elif city not in cities:
            status, body = 404, {"cod": "404", "message": "city not found"}
        else:
            status, body = 200, cities[city][call]
            if query.get("units", [""])[0] == "metric":
                to_metric(body)
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[2])), Handler)
    server.data_file = sys.argv[1]
    print(f"weather stand-in on http://127.0.0.1:{sys.argv[2]}/ answering from {sys.argv[1]}", flush=True)
    server.serve_forever()
