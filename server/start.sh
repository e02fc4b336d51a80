#!/usr/bin/env bash
# Starts the app's backend on this machine: PostgreSQL (Debian's package) and Parse Server on
# http://localhost:1337/parse, installing whatever of them is missing. Returns once it answers.
set -euo pipefail
cd "$(dirname "$0")"

if ! command -v pg_ctlcluster >/dev/null; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
fi
[ -x node_modules/.bin/parse-server ] || npm ci --no-audit --no-fund

service postgresql start >/dev/null
until runuser -u postgres -- pg_isready -q; do sleep 1; done
sql() { runuser -u postgres -- psql -qtAc "$1" "${2:-postgres}"; }
[ -n "$(sql "SELECT 1 FROM pg_roles WHERE rolname = 'neredenekadar'")" ] ||
	sql "CREATE ROLE neredenekadar LOGIN PASSWORD 'neredenekadar'"
[ -n "$(sql "SELECT 1 FROM pg_database WHERE datname = 'neredenekadar'")" ] ||
	sql "CREATE DATABASE neredenekadar OWNER neredenekadar"

saglik=http://localhost:1337/parse/health
if ! curl -sf "$saglik" >/dev/null; then
	nohup node_modules/.bin/parse-server config.json >parse-server.log 2>&1 &
	echo $! >parse-server.pid
fi
for _ in $(seq 60); do
	curl -sf "$saglik" >/dev/null && { echo "Parse Server answers at http://localhost:1337/parse"; exit 0; }
	sleep 1
done
echo "Parse Server did not start; see server/parse-server.log" >&2
exit 1
