#!/bin/bash
# Starts the app's Parse server (messages): the real parse-server from npm on a private PostgreSQL
# cluster from Debian, both on free ports of 127.0.0.1, with class "Message" seeded from
# messages.json. Installs PostgreSQL (apt) and parse-server (npm, from package-lock.json) when
# missing. Run as root. Prints PARSE_URL=<url> and writes the URL to the file given as $1 or
# $PARSE_URL_FILE. stop.sh stops it. State (cluster, files, logs, PIDs): $PARSE_STATE_DIR,
# default /tmp/amin_library-parse.
set -euo pipefail
STATE=$(realpath -m "${PARSE_STATE_DIR:-/tmp/amin_library-parse}")
URL_OUT=${1:-${PARSE_URL_FILE:-}}
[ -n "$URL_OUT" ] && URL_OUT=$(realpath -m "$URL_OUT")
cd "$(dirname "$0")"
HERE=$(pwd)

if ! ls /usr/lib/postgresql/*/bin/initdb >/dev/null 2>&1; then
    apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
PG_BIN=$(dirname "$(ls /usr/lib/postgresql/*/bin/initdb | sort -V | tail -1)")
if [ ! -d node_modules/parse-server ]; then
    npm ci --no-audit --no-fund --loglevel=error
fi

bash "$HERE/stop.sh" >/dev/null 2>&1 || true
rm -rf "$STATE" && mkdir -p "$STATE"
chown postgres "$STATE"
free_port() { node -e "const s=require('net').createServer().listen(0,'127.0.0.1',()=>{console.log(s.address().port);s.close()})"; }

PG_PORT=$(free_port)
runuser -u postgres -- "$PG_BIN/initdb" -D "$STATE/pg" -A trust -U postgres >"$STATE/initdb.log"
runuser -u postgres -- "$PG_BIN/pg_ctl" -D "$STATE/pg" -l "$STATE/postgres.log" -w start \
    -o "-p $PG_PORT -c listen_addresses=127.0.0.1 -k $STATE" >/dev/null
runuser -u postgres -- "$PG_BIN/createdb" -h 127.0.0.1 -p "$PG_PORT" -U postgres parse

PORT=$(free_port)
cd "$STATE"
DATABASE_URI="postgres://postgres@127.0.0.1:$PG_PORT/parse" PORT=$PORT URL_FILE="$STATE/url" \
    nohup node "$HERE/server.js" >"$STATE/parse.log" 2>&1 &
echo $! >"$STATE/parse.pid"
cd "$HERE"
for _ in $(seq 120); do
    [ -s "$STATE/url" ] && break
    kill -0 "$(cat "$STATE/parse.pid")" 2>/dev/null || { cat "$STATE/parse.log" >&2; exit 1; }
    sleep 0.5
done
[ -s "$STATE/url" ] || { echo "parse-server did not start; see $STATE/parse.log" >&2; exit 1; }
URL=$(cat "$STATE/url")
[ -n "$URL_OUT" ] && echo "$URL" >"$URL_OUT"
echo "PARSE_URL=$URL"
