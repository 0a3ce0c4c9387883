#!/usr/bin/env bash
# The app's start: runs the weather service stand-in on 127.0.0.1, runs the app under Robolectric
# (the Launcher) against it with the steps given, then stops the stand-in.
# Usage: bash stubs/start.sh [steps] [data file], e.g. bash stubs/start.sh action_english,restart
set -e
cd "$(dirname "$0")/.."
port=${PORT:-8765}
python3 stubs/weather_server.py "${2:-stubs/dhaka.json}" "$port" &
server=$!
trap 'kill $server' EXIT
for i in $(seq 50); do (echo > /dev/tcp/127.0.0.1/$port) 2>/dev/null && break; sleep 0.1; done
mvn -q test -Dtest=Launcher -Dweather.api.url="http://127.0.0.1:$port/" -Dlauncher.steps="$1"
